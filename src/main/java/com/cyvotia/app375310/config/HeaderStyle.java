/*
 * Styling parsed from the configuration, with fallback values until ConfigLoader sets them. The
 * fallbacks are white backgrounds, black text colors and "#000000" as the color string; the loader
 * replaces that string with rgb(r,g,b) text. apply switches the title bar between text and image
 * based on orientation and the image flag.
 */
package com.cyvotia.app375310.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app375310.R;

/**
 * Colors and header choices parsed from the configuration. Of the colors, apply uses only
 * headerBgColor.
 */
public final class HeaderStyle {
	private int headerBgColor = Color.WHITE;
	private int sectionHeaderBgColor = Color.WHITE;

	private int headerTitleBgColor = Color.BLACK;

	private int rowDescColor = Color.BLACK;
	private int rowTitleColor = Color.BLACK;
	private String colorString = "#000000";

	private boolean hasHeaderImage = false;
	private String headerImage;

	public void setHeaderBgColor(int headerBgColor) {
		this.headerBgColor = headerBgColor;
	}

	public void setSectionHeaderBgColor(int sectionHeaderBgColor) {
		this.sectionHeaderBgColor = sectionHeaderBgColor;
	}

	public void setHeaderTitleBgColor(int headerTitleBgColor) {
		this.headerTitleBgColor = headerTitleBgColor;
	}

	public int getRowDescColor() {
		return rowDescColor;
	}

	public void setRowDescColor(int rowDescColor) {
		this.rowDescColor = rowDescColor;
	}

	public int getRowTitleColor() {
		return rowTitleColor;
	}

	public void setRowTitleColor(int rowTitleColor) {
		this.rowTitleColor = rowTitleColor;
	}

	public String getColorString() {
		return colorString;
	}

	public void setColorString(String colorString) {
		this.colorString = colorString;
	}

	public void setHasHeaderImage(boolean hasHeaderImage) {
		this.hasHeaderImage = hasHeaderImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	/**
	 * The activity's layout must contain titletext and titleimage. Otherwise findViewById returns
	 * null and the visibility calls throw.
	 */
	public void apply(Activity activity, String title) {
		TextView textTitle = (TextView) activity.findViewById(R.id.titletext);
		ImageView imageTitle = (ImageView) activity.findViewById(R.id.titleimage);

		int orientation = activity.getResources().getConfiguration().orientation;

		// Landscape hides both title views and makes the window fullscreen, whatever
		// hasHeaderImage says.
		if ((orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			imageTitle.setVisibility(View.GONE);
			textTitle.setVisibility(View.GONE);

			Window window = activity.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			// The image shown is the bundled header drawable; the headerImage URL stored by
			// setHeaderImage is not read here.
			if (hasHeaderImage) {
				textTitle.setVisibility(View.GONE);
				imageTitle.setImageResource(R.drawable.header);
				imageTitle.setVisibility(View.VISIBLE);
			} else {
				imageTitle.setVisibility(View.GONE);
				textTitle.setVisibility(View.VISIBLE);
				// The text title appears only when there is no header image, and only it gets a
				// background color.
				textTitle.setText(title);
				textTitle.setBackgroundColor(headerBgColor);
			}
		}
	}
}
