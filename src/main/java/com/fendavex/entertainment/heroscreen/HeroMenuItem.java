/*
 * Compound menu entry that inflates a layout with an icon and a text label and animates both when
 * its selection flag flips. highlight and unhighlight start an animation only when the flag
 * actually changes, so repeated select calls do not replay it. The label text is read from an XML
 * attribute and applied in onFinishInflate, once the child views have been looked up.
 */
package com.fendavex.entertainment.heroscreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavex.entertainment.R;

/**
 * Item of the hero screen menu
 *
 */
public class HeroMenuItem extends LinearLayout
{
	private TextView menuText;
	private ImageView icon;
	private Animation highlight, unhighlight;

	/**
	 * Holds the attribute text until onFinishInflate applies it.
	 */
	private String text = "";

	/**
	 * State of selection
	 */
	private boolean selected = false;

	@SuppressWarnings("unused")
	private boolean FILTER_ENABLED = true;


	public HeroMenuItem(Context context)
	{
		super(context);
		inflateLayout(context, null);
	}

	public HeroMenuItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateLayout(context, attrs);
	}

	public HeroMenuItem(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		inflateLayout(context, attrs);
	}

	/**
	 * menuText is found only in onFinishInflate, which Android calls when this view is inflated
	 * from XML. Until then, this method, setText, setTextColor and the highlight methods hit a
	 * null field.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		if (enabled)
		{
			menuText.setAlpha(1.0F);
			menuText.setTextColor(getResources().getColor(R.color.white100));

		}
		else
		{
			menuText.setAlpha(0.2F);
			menuText.setTextColor(getResources().getColor(R.color.black90));
		

		}
	}

	/**
	 * Returns this class's own flag. View.setSelected does not change it; only highlight and
	 * unhighlight do.
	 */
	@Override
	public boolean isSelected()
	{
		return selected;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		menuText = (TextView) findViewById(R.id.menuItemText);
		icon = (ImageView) findViewById(R.id.menuItemIcon);

		setText(text);
	}

	/**
	 * Inflates the item layout and reads its XML attributes
	 */
	private void inflateLayout(Context context, AttributeSet attrs)
	{
		inflate(context, R.layout.heroscreen_menu_item, this);

		if (attrs != null)
		{
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.HeroMenuItem);
			// Index 1 of the HeroMenuItem styleable array, in the order its attributes are
			// declared. The value is null when the attribute is absent.
			text = arr.getString(1);
			arr.recycle();
		}

		// Each animation is loaded once and started on both the icon and the text.
		highlight = AnimationUtils.loadAnimation(context, R.anim.menu_highlight);
		unhighlight = AnimationUtils.loadAnimation(context, R.anim.menu_unhighlight);
	}

	public void select()
	{
		highlight();
	}

	public void deselect()
	{
		unhighlight();
	}

	public void highlight()
	{
		if (!selected)
		{
			selected = true;
			icon.startAnimation(highlight);
			menuText.startAnimation(highlight);
		}
	}

	public void unhighlight()
	{
		if (selected)
		{
			selected = false;
			icon.startAnimation(unhighlight);
			menuText.startAnimation(unhighlight);
		}
	}

	public void setTextColor(int color)
	{
		menuText.setTextColor(color);
		// Every text or color change also resets the size to 20 scaled pixels.
		menuText.setTextSize(20f);
	}

	public void setText(CharSequence text)
	{
		menuText.setText(text);
		menuText.setTextSize(20f);
	}

	public CharSequence getText()
	{
		return menuText.getText();
	}
}
