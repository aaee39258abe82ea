/*
 * Builds detail screens by appending inflated rows to a caller-supplied LinearLayout in call
 * order: section headers, title/content cells with an action button, HTML text blocks and
 * dividers. Subclasses call the add methods in the order rows should appear, and removeLastView
 * takes back the most recently appended row.
 */
package com.lanranor.mobleeone.app.util;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.mobleeone.R;

public abstract class DetailFragment extends ContentFragment {
    protected void addTitle(LayoutInflater inflater, LinearLayout linearLayoutInformation, String title) {
        // The row is inflated with no parent and only attached by addView below, so each call adds
        // exactly one child to the target layout.
        View divider = inflater.inflate(R.layout.section_divider_dark, null);
        TextView dividerTitle = (TextView) divider.findViewById(R.id.textViewHeaderName);
        dividerTitle.setText(title);
        linearLayoutInformation.addView(divider);
    }

    protected void addCell(LayoutInflater inflater, LinearLayout linearLayoutInformation,
                           String title, String content, int imageResource,
                           View.OnClickListener onClickListener) {
        View view = inflater.inflate(R.layout.cell_detail, null);

        TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);

        // Only an exact empty string hides the title; null is passed to setText instead of hiding
        // the view, and the same rule applies to content below.
        if (title != null && title.equals("")) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setText(title);
        }

        TextView textViewContent = (TextView) view.findViewById(R.id.textViewContent);

        if (content != null && content.equals("")) {
            textViewContent.setVisibility(View.GONE);
        } else {
            textViewContent.setText(content);
        }

        // The icon and listener are applied unconditionally, so every cell shows the action button
        // with whatever resource and listener the caller supplies.
        ImageButton imageButtonAction = (ImageButton) view.findViewById(R.id.imageButtonAction);
        imageButtonAction.setImageResource(imageResource);
        imageButtonAction.setOnClickListener(onClickListener);

        linearLayoutInformation.addView(view);
    }

    protected void addText(LayoutInflater inflater, LinearLayout linearLayoutInformation, String title, String content) {
        LinearLayout linearLayoutInfo = (LinearLayout) inflater.inflate(R.layout.text_detail, null);

        TextView textViewTitle = (TextView) linearLayoutInfo.findViewById(R.id.textViewTitle);

        // Unlike addCell, title must be non-null here, because equals is called on it directly.
        if (title.equals("")) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setText(title);
        }

        textViewTitle.setText(title);

        TextView textViewContent = (TextView) linearLayoutInfo.findViewById(R.id.textViewContent);

        // CRLF and LF line breaks become <br /> before HTML parsing so they survive it; "a\r\nb"
        // becomes "a<br />b". Content must be non-null.
        Spanned text = Html.fromHtml(content.replaceAll("(\r\n|\n)", "<br />"));

        textViewContent.setText(text);

        linearLayoutInformation.addView(linearLayoutInfo);
    }

    protected void addDivider(LayoutInflater inflater, LinearLayout linearLayoutInformation) {
        linearLayoutInformation.addView(inflater.inflate(R.layout.divider, null));
    }

    protected void removeLastView(LinearLayout linearLayoutInformation) {
        // Removes the child at index count minus one, so it relies on at least one row having been
        // added.
        linearLayoutInformation.removeViewAt(linearLayoutInformation.getChildCount() - 1);
    }
}
