// Stand-in for the AndroidTagView library's TagView: one tag of a TagContainerLayout, a plain text
// view. Its click interface OnTagClickListener is the one SearchFragment implements.
package co.lujun.androidtagview;

import android.content.Context;
import android.widget.TextView;

public class TagView extends TextView {

    public TagView(Context context, String text) {
        super(context);
        setText(text);
    }

    public interface OnTagClickListener {

        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
