/*
 * Genre row. Clicks anywhere on the row go to the listener passed in, and bind shows the category
 * title and stores it as the row's tag.
 */
package com.telnero.radio.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telnero.radio.R;
import com.telnero.radio.model.Category;

public class HolderGenre extends BaseHolder<Category> {

    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.title)
    TextView title;

    public HolderGenre(View itemView, View.OnClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(listener);
    }

    @Override
    public void bind(Category item, int position) {
        // View.OnClickListener receives only the clicked view, so the title stored here is what a
        // listener can read back from it.
        itemView.setTag(item.getTitle());
        title.setText(item.getTitle());
    }
}
