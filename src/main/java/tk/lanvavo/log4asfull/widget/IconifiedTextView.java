/*
 * Horizontal row, vertically centred, showing an icon then a label, both taken from an
 * IconifiedText when built; setText and setIcon let IconifiedTextListAdapter reuse a row for
 * another item.
 */
package tk.lanvavo.log4asfull.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconifiedTextView extends LinearLayout  {
	private TextView mText = null;
	private ImageView mIcon = null;
	
	public IconifiedTextView(Context context, IconifiedText aIconifiedText) {
		super(context);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		mIcon = new ImageView(context);		
		mIcon.setImageDrawable(aIconifiedText.getIcon());
		// setPadding values are pixels, in the order left, top, right, bottom; setTextSize(15)
		// below is in sp.
		mIcon.setPadding(8, 12, 6, 12);		
		this.addView(mIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mText = new TextView(context);		
		mText.setText(aIconifiedText.getText());
		mText.setPadding(8, 12, 6, 10);
		mText.setTextSize(15);
		this.addView(mText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public void setText(String words) { mText.setText(words); }
	public void setIcon(Drawable bullet) { mIcon.setImageDrawable(bullet); }
}
