/*
 * Builds one onboarding page of the welcome pager, picked by the resource id in the
 * WelcomePagerObject that newInstance stores. Page 1 picks a DTH provider from a spinner, page 2
 * sets language and HD-only options, page 3 sets genre checkboxes, and page 4 hides the form and
 * plays a looping loader animation. Pages 1–3 restore earlier answers from the preferences
 * returned by WelcomeActivity.getFilterPreferences(). Each page's submit button writes its answers
 * back to those preferences and moves WelcomeActivity.introViewPager forward, so the pages run in
 * pager order. The static DTH_EMPTY flag links the spinner callback to page 1's Next button.
 */
package com.fendavex.entertainment.welcome;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavex.entertainment.R;
import com.fendavex.entertainment.components.CustomSpinner;

import java.util.Arrays;

/**
 * Acts as the item-selected listener for page 1's DTH spinner, so selections arrive in
 * onItemSelected.
 */
public class WelcomeFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private String filterPrefs = "SOFT_FILTERS";
    private SharedPreferences softFilters;
    private ImageView mImage;
    private TextView mHeading1, mHeading2;
    private WelcomePagerObject mPageObject;
    /**
     * dthSpinner and dialogSubmit are static, so every page's onViewCreated overwrites them. After
     * several pages are built they point at the views of the most recently created page.
     */
    public static CustomSpinner dthSpinner;
    public static TextView dialogSubmit;
    private TextView dialogHeading;
    private RelativeLayout page1, rl;
    private LinearLayout page2, page3, all_checkbox, interaction;
    private LinearLayout headingLayout;
    private ImageView loaderIcon;
    private Animation loaderIconAnim;
    /**
     * True until onItemSelected records a provider. Page 1's Next only advances while it is false,
     * and it is reset to true after advancing. Being static, it is shared by all instances and
     * outlives any one fragment view.
     */
    private static boolean DTH_EMPTY = true;
    private TextView placeholder;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.welcome_slide, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // The key must match the one newInstance stores. A fragment built any other way has no
        // arguments, and this line then fails.
        mPageObject = getArguments().getParcelable("com.fendavex.entertainment.welcomepagerobject");

        mHeading1 = (TextView) view.findViewById(R.id.welcome_heading1);
        mHeading2 = (TextView) view.findViewById(R.id.welcome_heading2);

        Point size = new Point();
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        // Screen size in pixels drives the fractions below. For example, 1080×1920 gives a 1766 px
        // tall panel (0.92×1920 = 1766.4, truncated by the int cast), an 864×192 heading and an
        // 864×153 submit button.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        interaction = (LinearLayout) view.findViewById(R.id.introView);
        dialogHeading = (TextView) view.findViewById(R.id.dialogHeading);
        rl = (RelativeLayout) view.findViewById(R.id.relative);
        dialogSubmit = (TextView) view.findViewById(R.id.dialogSubmit);

        interaction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.92 * height)));
        interaction.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // setPadding takes pixels, so the top gap is 30 px regardless of screen density.
        interaction.setPadding(0, 30, 0, 0);

        dialogHeading.setLayoutParams(new LinearLayout.LayoutParams((int) (0.8 * width), (int) (0.1 * height)));
        dialogSubmit.setLayoutParams(new LinearLayout.LayoutParams((int) (0.8 * width), (int) (0.08 * height)));

        mHeading1.setText(mPageObject.getHeading1());
        mHeading2.setText(mPageObject.getHeading2());

        dialogHeading = (TextView) view.findViewById(R.id.dialogHeading);
        dialogSubmit = (TextView) view.findViewById(R.id.dialogSubmit);

        // This is the default submit action. Cases 1–3 replace it with their own listeners, so it
        // stays in effect only for page 4 or an unmatched resID.
        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitConfig();

            }
        });

        dialogHeading.setLayoutParams(new LinearLayout.LayoutParams((int) (0.8 * width), (int) (0.1 * height)));
        dialogSubmit.setLayoutParams(new LinearLayout.LayoutParams((int) (0.8 * width), (int) (0.08 * height)));

        dthSpinner = (CustomSpinner) interaction.findViewById(R.id.dthSpinner);
        placeholder = (TextView) interaction.findViewById(R.id.spinnerPlaceholder);
        page1 = (RelativeLayout) view.findViewById(R.id.layout1);
        page2 = (LinearLayout) view.findViewById(R.id.layout2);
        page3 = (LinearLayout) view.findViewById(R.id.layout3);
        final String[] dthOnboard = getResources().getStringArray(R.array.dthOnboard);
        // Every page reads and writes this same preferences object, which is how later pages see
        // earlier answers.
        softFilters = WelcomeActivity.getFilterPreferences();

        // The last entry is hidden from the list and serves as the unselected hint
        final ArrayAdapter<String> settingsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.intro_spinner_item,
                R.id.userDthSpinnerItemText, Arrays.asList(dthOnboard)) {
            // Reporting one fewer item keeps the last array entry out of the list while its index
            // stays valid for setSelection. With 10 entries the dropdown shows indices 0–8, and
            // index 9 is the hint. An empty array reports 0, not -1.
            @Override
            public int getCount() {
                int count = super.getCount();
                return count > 0 ? count - 1 : count;
            }
        };


        // resID picks the page. The two unused sub-layouts are removed from rl so only one form
        // shows. A value outside 1–4 matches no case and keeps the default layout and listener.
        switch (mPageObject.getResID()) {
            case 1:
                page1.setVisibility(View.VISIBLE);
                rl.removeView(page2);
                rl.removeView(page3);
                dialogHeading.setText("Choose your subscribed DTH service:");
                dialogHeading.setMaxLines(2);
                dialogSubmit.setText("Next");
                settingsAdapter.setDropDownViewResource(R.layout.onboard_spinner_dropdown);
                // The negative offset shifts the dropdown 360 px upward relative to the spinner.
                dthSpinner.setDropDownVerticalOffset(-360);
                dthSpinner.setAdapter(settingsAdapter);
                // With no saved dth, the default is the adapter's reduced count, which is the
                // index of the hidden hint entry, so no real provider appears chosen.
                dthSpinner.setSelection(softFilters.getInt("dth", settingsAdapter.getCount()));
                // The listener is attached after setSelection, so the saved or hint selection is
                // already in place when callbacks start.
                dthSpinner.setOnItemSelectedListener(this);
                dialogSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only onItemSelected clears DTH_EMPTY. Until a provider is picked,
                        // tapping Next shows the placeholder warning and stays on this page.
                        if (!DTH_EMPTY) {
                            interaction.removeView(rl);
                            DTH_EMPTY = true;
                            // Moves to page index 1, then prepends the provider name (read back
                            // from preferences, default 0) to that registered fragment's first
                            // heading. Each successful Next adds another prefix to that text.
                            WelcomeActivity.introViewPager.setCurrentItem(1, true);
                            ((WelcomeFragment) WelcomeActivity.introPagerAdapter.getRegisteredFragment(1)).mHeading1.setText(settingsAdapter.getItem(softFilters.getInt("dth", 0)) + ((WelcomeFragment) WelcomeActivity.introPagerAdapter.getRegisteredFragment(1)).mHeading1.getText());
                        } else {
                            // The placeholder is hidden again by onItemSelected once a valid
                            // position is chosen.
                            placeholder.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;

            case 2:
                rl.removeView(page1);
                page2.setVisibility(View.VISIBLE);
                rl.removeView(page3);
                initLangOnClickListeners(page2);
                dialogHeading.setText("How do you like your movies?");
                dialogSubmit.setText("Next");
                dialogSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = softFilters.edit();
                        // Boxes are checked in the order Both, Hindi, English, and the first
                        // checked one wins. If none is checked, language_filter is not written and
                        // the stored value stays. hd_only is always written.
                        if (((CheckBox) page2.findViewById(R.id.both)).isChecked())
                            editor.putString("language_filter", "All");
                        else if (((CheckBox) page2.findViewById(R.id.hindi)).isChecked())
                            editor.putString("language_filter", "Hindi");
                        else if (((CheckBox) page2.findViewById(R.id.english)).isChecked())
                            editor.putString("language_filter", "English");
                        editor.putBoolean("hd_only", ((SwitchCompat) page2.findViewById(R.id.HDonly)).isChecked());
                        // commit writes synchronously, so the values are stored before the pager
                        // moves on.
                        editor.commit();
                        // Removing the form panel means that returning to this page shows only its
                        // headings.
                        interaction.removeView(rl);
                        WelcomeActivity.introViewPager.setCurrentItem(WelcomeActivity.introViewPager.getCurrentItem() + 1, true);
                    }
                });
                break;

            case 3:
                rl.removeView(page1);
                rl.removeView(page2);
                page3.setVisibility(View.VISIBLE);
                initGenreOnClickListeners(page3);
                all_checkbox = (LinearLayout) page3.findViewById(R.id.allContainer);
                final CheckBox all = (CheckBox) page3.findViewById(R.id.all);
                // Tapping the All row flips All and gives all 13 genre boxes its new state. For
                // example, when All was checked, every box is cleared.
                all_checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (all.isChecked()) {
                            all.setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.action)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.adventure)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.animation)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.classic)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.comedy)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.drama)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.family)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.fantasy)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.horror)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.mystery)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.romance)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.scifi)).setChecked(false);
                            ((CheckBox) page3.findViewById(R.id.thriller)).setChecked(false);
                        } else {
                            all.setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.action)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.adventure)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.animation)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.classic)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.comedy)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.drama)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.family)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.fantasy)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.horror)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.mystery)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.romance)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.scifi)).setChecked(true);
                            ((CheckBox) page3.findViewById(R.id.thriller)).setChecked(true);
                        }
                    }
                });
                dialogHeading.setText("What kind of movies do you like?");
                dialogSubmit.setText("Done");
                // Done saves the genres and advances the pager one page, to page 4 when pages are
                // in order.
                dialogSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = softFilters.edit();

                        // One boolean is stored per genre. All itself is never stored, so on
                        // return its box starts from the layout state while the genres come from
                        // preferences.
                        editor.putBoolean("action", ((CheckBox) page3.findViewById(R.id.action)).isChecked());
                        editor.putBoolean("adventure", ((CheckBox) page3.findViewById(R.id.adventure)).isChecked());
                        editor.putBoolean("animation", ((CheckBox) page3.findViewById(R.id.animation)).isChecked());
                        editor.putBoolean("classic", ((CheckBox) page3.findViewById(R.id.classic)).isChecked());
                        editor.putBoolean("comedy", ((CheckBox) page3.findViewById(R.id.comedy)).isChecked());
                        editor.putBoolean("drama", ((CheckBox) page3.findViewById(R.id.drama)).isChecked());
                        editor.putBoolean("family", ((CheckBox) page3.findViewById(R.id.family)).isChecked());
                        editor.putBoolean("fantasy", ((CheckBox) page3.findViewById(R.id.fantasy)).isChecked());
                        editor.putBoolean("horror", ((CheckBox) page3.findViewById(R.id.horror)).isChecked());
                        editor.putBoolean("mystery", ((CheckBox) page3.findViewById(R.id.mystery)).isChecked());
                        editor.putBoolean("romance", ((CheckBox) page3.findViewById(R.id.romance)).isChecked());
                        editor.putBoolean("scifi", ((CheckBox) page3.findViewById(R.id.scifi)).isChecked());
                        editor.putBoolean("thriller", ((CheckBox) page3.findViewById(R.id.thriller)).isChecked());
                        editor.commit();
                        WelcomeActivity.introViewPager.setCurrentItem(WelcomeActivity.introViewPager.getCurrentItem() + 1, true);

                    }
                });
                break;

            case 4:
                ((ViewGroup) view).removeView(interaction);
                headingLayout = (LinearLayout) view.findViewById(R.id.welcome_content);
                headingLayout.setGravity(Gravity.CENTER);
                // The heading container is stretched to fill the root so that centered gravity
                // puts the text mid-screen.
                headingLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loaderIcon = (ImageView) view.findViewById(R.id.loader);
                // loaderIcon is bound on the line above, which setPage4 needs before it runs.
                setPage4();
                break;

        }

    }

    /**
     * Expects loaderIcon to be bound, which only case 4 does. It loads the loader_scale_loop
     * animation afresh on each call and starts it on the icon.
     */
    public void setPage4() {
        loaderIcon.setVisibility(View.VISIBLE);
        loaderIconAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loader_scale_loop);
        loaderIcon.startAnimation(loaderIconAnim);
    }

    public void submitConfig() {

        // Index 2 is the third page, which is labelled Done; the others read Next. This only
        // relabels the button and neither saves nor navigates.
        if (WelcomeActivity.introViewPager.getCurrentItem() == 2) {
            dialogSubmit.setText("Done");
        } else
            dialogSubmit.setText("Next");

    }


    /**
     * Restores the saved language and HD choices into page 2's controls, then wires the row taps
     * that keep the Both box in step with Hindi and English.
     */
    private void initLangOnClickListeners(LinearLayout layout) {
        LinearLayout hi = (LinearLayout) layout.findViewById(R.id.hindiContainer);
        LinearLayout en = (LinearLayout) layout.findViewById(R.id.englishContainer);
        LinearLayout bo = (LinearLayout) layout.findViewById(R.id.bothContainer);
        final CheckBox
                hindi = (CheckBox) layout.findViewById(R.id.hindi),
                english = (CheckBox) layout.findViewById(R.id.english),
                both = (CheckBox) layout.findViewById(R.id.both);

        // The "void" default matches no case, so with nothing saved all three boxes keep their
        // layout state. "All" checks Both and both languages.
        switch (softFilters.getString("language_filter", "void")) {
            case "All":
                both.setChecked(true);
                hindi.setChecked(true);
                english.setChecked(true);
                break;
            case "Hindi":
                hindi.setChecked(true);
                break;
            case "English":
                english.setChecked(true);
                break;
            default:
                break;
        }

        if (softFilters.getBoolean("hd_only", false))
            ((SwitchCompat) layout.findViewById(R.id.HDonly)).setChecked(true);

        // Both conditions read Hindi's state before the last line flips it. With English on and
        // Hindi off, a tap turns Both on, then Hindi on. With both languages on, Both is cleared,
        // then Hindi turns off.
        hi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (english.isChecked() && !hindi.isChecked())
                    both.setChecked(true);
                if (english.isChecked() && hindi.isChecked())
                    both.setChecked(false);
                hindi.setChecked(!hindi.isChecked());


            }
        });

        // This mirrors the Hindi row with the roles swapped, and again the English box is flipped
        // only after the checks.
        en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hindi.isChecked() && !english.isChecked())
                    both.setChecked(true);
                if (hindi.isChecked() && english.isChecked())
                    both.setChecked(false);
                english.setChecked(!english.isChecked());

            }
        });

        // Sets both languages to the opposite of Both's current state, then flips Both, so all
        // three end up equal. Both is flipped last because the first two lines read its old value.
        bo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hindi.setChecked(!both.isChecked());
                english.setChecked(!both.isChecked());
                both.setChecked(!both.isChecked());

            }
        });

    }

    private void initGenreOnClickListeners(LinearLayout layout) {

        // radio and viewContainer are parallel arrays. Index i names a genre checkbox and its row,
        // and the loop below pairs them by index, so both arrays must keep the same order and
        // length.
        int[] radio = {R.id.action, R.id.adventure, R.id.animation, R.id.classic, R.id.comedy, R.id.drama, R.id.family, R.id.fantasy,
                R.id.horror, R.id.mystery, R.id.romance, R.id.scifi, R.id.thriller};

        // The restore lines below default each genre to false. They look up page3 rather than
        // layout, which is the same view because the only caller passes page3.
        int[] viewContainer = {R.id.actionContainer, R.id.adventureContainer, R.id.animationContainer, R.id.classicContainer, R.id.comedyContainer, R.id.dramaContainer, R.id.familyContainer, R.id.fantasyContainer,
                R.id.horrorContainer, R.id.mysteryContainer, R.id.romanceContainer, R.id.scifiContainer, R.id.thrillerContainer};

        ((CheckBox) page3.findViewById(R.id.action)).setChecked(softFilters.getBoolean("action", false));
        ((CheckBox) page3.findViewById(R.id.adventure)).setChecked(softFilters.getBoolean("adventure", false));
        ((CheckBox) page3.findViewById(R.id.animation)).setChecked(softFilters.getBoolean("animation", false));
        ((CheckBox) page3.findViewById(R.id.classic)).setChecked(softFilters.getBoolean("classic", false));
        ((CheckBox) page3.findViewById(R.id.comedy)).setChecked(softFilters.getBoolean("comedy", false));
        ((CheckBox) page3.findViewById(R.id.drama)).setChecked(softFilters.getBoolean("drama", false));
        ((CheckBox) page3.findViewById(R.id.family)).setChecked(softFilters.getBoolean("family", false));
        ((CheckBox) page3.findViewById(R.id.fantasy)).setChecked(softFilters.getBoolean("fantasy", false));
        ((CheckBox) page3.findViewById(R.id.horror)).setChecked(softFilters.getBoolean("horror", false));
        ((CheckBox) page3.findViewById(R.id.mystery)).setChecked(softFilters.getBoolean("mystery", false));
        ((CheckBox) page3.findViewById(R.id.romance)).setChecked(softFilters.getBoolean("romance", false));
        ((CheckBox) page3.findViewById(R.id.scifi)).setChecked(softFilters.getBoolean("scifi", false));
        ((CheckBox) page3.findViewById(R.id.thriller)).setChecked(softFilters.getBoolean("thriller", false));

        for (int i = 0; i < radio.length; i++) {
            // cb and ll are final locals created afresh on each pass, so each row's listener
            // toggles its own checkbox.
            final CheckBox cb = (CheckBox) layout.findViewById(radio[i]);
            final LinearLayout ll = (LinearLayout) layout.findViewById(viewContainer[i]);

            // Tapping anywhere on the row flips its checkbox, so the user need not hit the box
            // itself.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!cb.isChecked()) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }
                }
            });

        }
    }


    /**
     * Stores the page object under the key onViewCreated reads back, so each pager page knows
     * which form to build.
     */
    public static Fragment newInstance(WelcomePagerObject object) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.fendavex.entertainment.welcomepagerobject", object);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 9 and above are ignored and leave DTH_EMPTY unchanged. Lower positions clear
        // DTH_EMPTY, save the index as dth with a synchronous commit and hide the placeholder.
        if (position < 9) {
            DTH_EMPTY = false;
            softFilters.edit().putInt("dth", position).commit();
            Log.e("dth provied", position + "");
            placeholder.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
