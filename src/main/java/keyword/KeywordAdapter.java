/*
 * Supplies the rows of a keyword list, each with the keyword text and a delete button, from an
 * ArrayList it holds a reference to. The context must be a KeywordActivity: getCount reports the
 * count to it on every call, and delete clicks call back into it. Deletes act only while editMode
 * is true, and the text color shows which mode is on.
 */
package keyword;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavalio.powerapp.andcotton.KeywordActivity;
import com.quavalio.powerapp.andcotton.R;

import java.util.ArrayList;

public class KeywordAdapter extends ArrayAdapter<String> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> items;
    /**
     * Overwritten on every getView call; the delete listener does not use it.
     */
    private ViewHolder holder;

    class ViewHolder {
        TextView keywordText;
        LinearLayout deleteButton;
    }

    public boolean editMode = false;

    public KeywordAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(int position) {
        // Returns null when there is no list; otherwise an out-of-range position makes
        // ArrayList.get throw.
        return (items != null) ? items.get(position) : null;
    }

    public int itemCount() {
        return (items != null) ? items.size() : 0;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Swaps only the reference and does not call notifyDataSetChanged, so the list redraws only
     * when something else triggers it.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Called often by the ListView, so updateKeywordCount runs on every such query, not just
        // when the list changes.
        if (items != null) {
            int num = items.size();
            ((KeywordActivity) context).updateKeywordCount(num);
            return this.items.size();
        } else {
            ((KeywordActivity) context).updateKeywordCount(0);
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_keyword_row, parent, false);
            convertView.setTag(holder);

            holder.keywordText = (TextView) convertView.findViewById(R.id.keywordActivity_rowTvKeyword);
            holder.deleteButton = (LinearLayout) convertView.findViewById(R.id.keywordActivity_rowBtnDel);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        // Goes from the button to its row, then from the row's LinearLayout parent
                        // to the ListView. This relies on that nesting, and the position is looked
                        // up at click time because a recycled row can show a different item.
                        View row = (View) v.getParent(); // in linearlayout
                        ListView listView = (ListView) ((LinearLayout) row.getParent()).getParent();
                        int pos = listView.getPositionForView(row);
                        ((KeywordActivity) context).removeKeyword(pos);
                        ((KeywordActivity) context).hideKeyboard();
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String item = items.get(position);
        if (item != null) {
            holder.keywordText.setText(item);
        }

        // Grey (#cccccc) shows normal mode and black shows edit mode.
        holder.keywordText.setTextColor(Color.parseColor((!editMode)?"#cccccc":"#000000"));
        return convertView;
    }
}
