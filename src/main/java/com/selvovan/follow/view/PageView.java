/*
 * Caption panel for a three-page guide: it shows the current page's text and marks that page with
 * one of three dots. setPage picks the text and the selected dot for pages 0 and 1, and any other
 * value shows the third page, whose text mixes two strings with inline icons. The constructor
 * inflates the layout into this view and shows page 0's text without setting the dots.
 */
package com.selvovan.follow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvovan.follow.R;

public class PageView extends RelativeLayout {

    private TextView text_content;
    View dop_0 = null;
    View dop_1 = null;
    View dop_2 = null;

    public PageView(Context context) {
        super(context);
        // Inflating with this as root attaches the layout, and the returned parent is this view
        // itself.
        View parent = LayoutInflater.from(context).inflate(R.layout.page_view, this);
        text_content = parent.findViewById(R.id.text_content);
        dop_0 = parent.findViewById(R.id.first_pot);
        dop_1 = parent.findViewById(R.id.second_pot);
        dop_2 = parent.findViewById(R.id.third_pot);

        text_content.setText(getContext().getString(R.string.Follow_12));

    }

    public void setPage(int page) {
        if (page == 0) {
            text_content.setText(getContext().getString(R.string.Follow_12));
            dop_0.setBackground(getResources().getDrawable(R.drawable.circle_selected));
            dop_1.setBackground(getResources().getDrawable(R.drawable.circle_unselected));
            dop_2.setBackground(getResources().getDrawable(R.drawable.circle_unselected));
        } else if (page == 1) {
            text_content.setText(getContext().getString(R.string.Follow_15));
            dop_0.setBackground(getResources().getDrawable(R.drawable.circle_unselected));
            dop_1.setBackground(getResources().getDrawable(R.drawable.circle_selected));
            dop_2.setBackground(getResources().getDrawable(R.drawable.circle_unselected));
        } else {
            showImageFace(text_content);
            dop_0.setBackground(getResources().getDrawable(R.drawable.circle_unselected));
            dop_1.setBackground(getResources().getDrawable(R.drawable.circle_unselected));
            dop_2.setBackground(getResources().getDrawable(R.drawable.circle_selected));
        }
    }

    /**
     * Builds Follow_16 plus seven spaces, then Follow_17 plus seven spaces, and replaces the 2nd
     * to 4th space of each run with an icon. If Follow_16 has 5 chars, part1 is 12 long and the
     * hand icon covers indices 6 to 8.
     */
    private void showImageFace(View v) {
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.tracking_hand);
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.tracking_tag);
        ImageSpan imageSpan = new ImageSpan(getContext(),bitmap1);
        ImageSpan imageSpan2 = new ImageSpan(getContext(),bitmap2);

        // The seven-space padding must stay, because the span offsets count back 6 and 3 from each
        // end; shorter padding would put the icons over the text.
        String part1 = getContext().getString(R.string.Follow_16)+"       ";
        String part2 = getContext().getString(R.string.Follow_17)+"       ";

        String totalText = part1 + part2;
        SpannableString ss = new SpannableString(totalText);

        ss.setSpan(imageSpan, part1.length() - 6, part1.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(imageSpan2, totalText.length() - 6, totalText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) v).setText(ss);

    }

}
