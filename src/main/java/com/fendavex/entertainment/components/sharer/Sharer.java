/*
 * Builds and launches Android share intents for a card image and its link, and renders a card view
 * to a JPEG for sharing. shareCard sets the static isShareActive flag, fills a SEND_MULTIPLE
 * intent and opens the system chooser for a result; the flag is cleared again by onActivityResult
 * or by the named-key cases, and while it is set further shareCard calls do nothing.
 * getLocalBitmapUri and getDrawingCache both write the same Downloads file, overwriting each
 * other. shareAboveM and shareBelowM show a chooser or a bottom sheet ranked by the same package
 * keywords, sending SMS apps text only.
 */
package com.fendavex.entertainment.components.sharer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.FendavexApplication;
import com.fendavex.entertainment.analytics.AppAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Sharer {
    /**
     * Request code passed by each startActivityForResult call in this class, so the host Activity
     * can recognise the returning share.
     */
    public static final int REQUEST_CODE_SHARE_INTENT = 5;
    public static String shareCardUri = "http://cards.example/ev/";
    public static String shareCardLink = "http://cards.example/tv/movie/";
    /**
     * Re-entry guard: set when shareCard starts and cleared by onActivityResult or by the
     * named-key cases, so calls made while a chooser is pending are ignored.
     */
    public static boolean isShareActive = false;

    /**
     * ID is appended to shareCardUri to form the shared text; for example, ID 42 gives
     * shareCardUri followed by "42". The named keys below start nothing, so they clear
     * isShareActive again.
     */
    public static void shareCard(final Activity context, final String subject, final String content, final Uri strImageUri, final String packageName, long ID) {
        if (!isShareActive) {
            isShareActive = true;
            // SEND_MULTIPLE carries EXTRA_STREAM as a list, here a one-element list holding the
            // card image.
            Intent share = new Intent("android.intent.action.SEND_MULTIPLE");
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
            share.putExtra(Intent.EXTRA_TEXT, shareCardUri + ID);
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Collections.singletonList(strImageUri)));
            share.putExtra("parent", "sharer");
            share.putExtra("load_from_sharer", true);
            // A switch on a String throws NullPointerException when packageName is null.
            switch (packageName) {
                // Named apps are not shared to from here
                case "facebook":
                case "whatsapp":
                case "twitter":
                case "messenger":
                case "hike":
                case "sms":
                case "email":
                    isShareActive = false;
                    break;
                default:
                    shareDefault(context, share);
                    break;
            }
        }
    }

    private static void shareDefault(Activity context, Intent share) {
        // The chooser result returns to the Activity with REQUEST_CODE_SHARE_INTENT.
        context.startActivityForResult(Intent.createChooser(share, "Share this card"), REQUEST_CODE_SHARE_INTENT);
    }

    private static void shareFacebook(Activity context, Intent share) {
        PackageManager pm = context.getPackageManager();
        // Lists activities that accept this intent and launches the first one whose activity class
        // name contains "facebook" as an explicit component; if none match, nothing is started.
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.name.contains("facebook")) {
                final ActivityInfo activityInfo = app.activityInfo;
                final ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                share.setComponent(name);
                context.startActivityForResult(share, REQUEST_CODE_SHARE_INTENT);
                break;
            }
        }
    }

    private static void shareTwitter(Activity context, Intent share) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
        for (final ResolveInfo app : activityList) {
            // Exact activity class match, unlike the substring tests used for the other two apps.
            if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
                final ActivityInfo activityInfo = app.activityInfo;
                final ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                share.setComponent(name);
                context.startActivityForResult(share, REQUEST_CODE_SHARE_INTENT);
                break;
            }
        }
    }

    /**
     * Same lookup as shareFacebook, matching activities whose class name contains "com.whatsapp".
     */
    private static void shareWhatsapp(Activity context, Intent share) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.name.contains("com.whatsapp")) {
                final ActivityInfo activityInfo = app.activityInfo;
                final ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                share.setComponent(name);
                context.startActivityForResult(share, REQUEST_CODE_SHARE_INTENT);
                break;
            }
        }
    }

    /**
     * Returns the URI path to the Bitmap displayed in specified ImageView
     */
    public static Uri getLocalBitmapUri(ImageView imageView) {
        // Returns null when the drawable is not a BitmapDrawable or when writing fails.
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        Uri bmpUri = null;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            try {
                // Same file name as getDrawingCache, so each call overwrites the previously shared
                // image.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image.jpeg");
                // Creates the Downloads directory if absent so the FileOutputStream can open the
                // file.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
                bmpUri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

    public static Uri getDrawingCache(View v) {
        Uri bmpUri = null;
        // The drawing cache must be enabled and built before attachFooterBitmap reads
        // getDrawingCache; if the view has no cache bitmap, attachFooterBitmap throws a
        // NullPointerException.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bmp = attachFooterBitmap(v);
        try {
            if (bmp != null) {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image.jpeg");
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
                bmpUri = Uri.fromFile(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    private static Bitmap attachFooterBitmap(View view) {
        Bitmap cs;
        Bitmap bmOverlay = view.getDrawingCache();
        Bitmap footer = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.sharecard_footer);
        // Scales the footer to the card width keeping its aspect ratio: a 540x100 footer under a
        // 1080-wide card gives ratio 2.0 and height 200.
        float ratio = (float) bmOverlay.getWidth() / (float) footer.getWidth();
        int scaleHeight = Math.round(footer.getHeight() * ratio);
        Bitmap scaledFooter = Bitmap.createScaledBitmap(footer, bmOverlay.getWidth(), scaleHeight, false);

        int reduceHeight;
        // Overlap in pixels between the card bottom and the footer, picked from density bands.
        if (FendavexApplication.density < 180) {
            reduceHeight = 40; //mdpi
        } else if (FendavexApplication.density < 250) {
            reduceHeight = 60; //hdpi
        } else if (FendavexApplication.density < 325) {
            reduceHeight = 80; //xhdpi
        } else {
            reduceHeight = 120; //xxhdpi
        }

        // Output height is card plus footer minus the overlap and 17 more pixels; for a 1080x1500
        // card, a 200-pixel footer and density 320 (reduceHeight 80), that is 1500+200-97 = 1603.
        cs = Bitmap.createBitmap(bmOverlay.getWidth(), bmOverlay.getHeight() + scaledFooter.getHeight() - reduceHeight - 17, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(cs);
        comboImage.drawBitmap(bmOverlay, 0, 0, null);
        // Drawn after the card, so the footer covers the card's bottom reduceHeight+17 rows; in
        // the example it starts at y = 1403.
        comboImage.drawBitmap(scaledFooter, 0, bmOverlay.getHeight() - reduceHeight - 17, null);
        return cs;
    }

    public static void onActivityResult() {
        // Clears the guard so the next shareCard call runs; the host must call this when the share
        // activity returns.
        isShareActive = false;
    }

    public static void shareAboveM(Context context, Intent emailIntent) {
        final PackageManager pm = context.getPackageManager();
        // Used only to query the installed apps that accept plain-text ACTION_SEND.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Intent openInChooser = Intent.createChooser(emailIntent, "Share through:");

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage SMS apps as text-only LabeledIntents
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            ComponentName name = new ComponentName(packageName, ri.activityInfo.name);
            // Only packages whose name contains "mms" are added; each gets a text/plain intent
            // carrying just emailIntent's EXTRA_TEXT, with no stream.
            if (packageName.contains("mms")) {
                Intent newIntent = new Intent();
                newIntent.setComponent(name);
                newIntent.setAction(Intent.ACTION_SEND);
                newIntent.setType("text/plain");
                newIntent.putExtra(Intent.EXTRA_TEXT, emailIntent.getStringExtra(Intent.EXTRA_TEXT));
                intentList.add(new LabeledIntent(newIntent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // Descending rank: each package scores index+1 of the last keyword it contains (0 if
        // none), and rvalue-lvalue puts higher scores first, so a package containing "whatsapp"
        // (9) precedes one containing "mms" (4).
        Collections.sort(intentList, new Comparator<LabeledIntent>() {
            @Override
            public int compare(LabeledIntent lhs, LabeledIntent rhs) {
                String lhsLabel = lhs.getSourcePackage();
                String rhsLabel = rhs.getSourcePackage();

                String[] app = {"gm", "email", "twitter", "mms", "talk", "hike", "ocra", "katana", "whatsapp"};
                int lvalue = 0;
                int rvalue = 0;
                // A later keyword match overrides an earlier one, so a name containing both "mms"
                // and "hike" scores 6.
                for (int i = 0; i < app.length; i++) {
                    if (lhsLabel.contains(app[i])) {
                        lvalue = i + 1;
                    }
                }
                for (int i = 0; i < app.length; i++) {
                    if (rhsLabel.contains(app[i])) {
                        rvalue = i + 1;
                    }
                }
                return rvalue - lvalue;
            }
        });

        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        // These labeled intents appear in the chooser alongside the targets resolved for
        // emailIntent.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        context.startActivity(openInChooser);
    }

    private static String getMovieTitle(Intent intent) {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        String movieTitle;
        // Picks the word before the title from the character at index 12; null text or text
        // shorter than 13 characters throws.
        switch (text.charAt(12)) {
            case 'u':
                // The title is the text between the keyword and " on "; if " on " is absent the
                // end index is -1 and substring throws.
                movieTitle = text.substring(text.indexOf("for ") + 4, text.indexOf(" on "));
                break;
            case 'i':
                movieTitle = text.substring(text.indexOf("miss ") + 5, text.indexOf(" on "));
                break;
            // The 'o', 'g' and default cases all read the title after "watch ".
            case 'o':
                movieTitle = text.substring(text.indexOf("watch ") + 6, text.indexOf(" on "));
                break;
            case 'g':
                movieTitle = text.substring(text.indexOf("watch ") + 6, text.indexOf(" on "));
                break;
            default:
                movieTitle = text.substring(text.indexOf("watch ") + 6, text.indexOf(" on "));
                break;
        }
        return movieTitle;
    }

    public static void shareBelowM(final Activity activity, final Intent shareIntent) {
        // The Activity's layout must contain a BottomSheetLayout with id bottomsheet.
        final BottomSheetLayout bottomSheet = (BottomSheetLayout) activity.findViewById(R.id.bottomsheet);
        IntentPickerSheetView intentPickerSheetView = new IntentPickerSheetView(activity, shareIntent, "Share through:", new IntentPickerSheetView.OnIntentPickedListener() {
            @Override
            public void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
                bottomSheet.dismissSheet();

                // getConcreteIntent gives the share intent aimed at the picked component, whose
                // package name drives the SMS check and the analytics record.
                Intent intentShare = activityInfo.getConcreteIntent(shareIntent);
                String sharePackage = intentShare.getComponent().getPackageName();
                // Picked SMS apps get a text/plain intent without EXTRA_STREAM, so only the text
                // is sent.
                if (sharePackage.contains("mms")) {
                    intentShare.setType("text/plain");
                    intentShare.removeExtra(Intent.EXTRA_STREAM);
                }
                activity.startActivity(intentShare);
                // The title comes from the original shareIntent, so its EXTRA_TEXT must match the
                // format getMovieTitle expects.
                AppAnalytics.cardShare(getMovieTitle(shareIntent), sharePackage);
            }
        });
        // Same ranking as the comparator in shareAboveM: higher keyword score first.
        intentPickerSheetView.setSortMethod(new Comparator<IntentPickerSheetView.ActivityInfo>() {
            @Override
            public int compare(IntentPickerSheetView.ActivityInfo lhs, IntentPickerSheetView.ActivityInfo rhs) {
                String lhsLabel = lhs.componentName.getPackageName();
                String rhsLabel = rhs.componentName.getPackageName();
                String[] app = {"gm", "email", "twitter", "mms", "talk", "hike", "ocra", "katana", "whatsapp"};

                int lvalue = 0;
                int rvalue = 0;

                for (int i = 0; i < app.length; i++) {
                    if (lhsLabel.contains(app[i])) {
                        lvalue = i + 1;
                    }
                }
                for (int i = 0; i < app.length; i++) {
                    if (rhsLabel.contains(app[i])) {
                        rvalue = i + 1;
                    }
                }
                return rvalue - lvalue;
            }
        });
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        bottomSheet.showWithSheetView(intentPickerSheetView);
        // Peek height is 40% of screen height: a 1920-pixel display peeks 768 pixels, set after
        // the sheet is shown.
        bottomSheet.setPeekSheetTranslation((float) (size.y / 2.5));
    }
}
