/*
 * Binds a contacts cursor to list rows that show a name, a value and a checkbox, and gives
 * alphabetical section indexing over the name column for fast scrolling. The caller names the two
 * columns in from, name first and value second, and passes a map keyed by row id. A row's box is
 * checked when its id is a key of that map. The AlphabetIndexer is created in swapCursor from the
 * first cursor and kept after that, so the section methods depend on a cursor having been swapped
 * in.
 */
package com.fennonor.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fennonor.app.R;

import java.util.HashMap;

public class ContactCursorAdapter extends CursorAdapter implements SectionIndexer, CompoundButton.OnCheckedChangeListener {

    public String valueColumn;
    public String nameColumn;

    private String alphabet;
    private final String[] from;
    private HashMap<Long, String> contacts;
    private AlphabetIndexer mAlphabetIndexer;


    /**
     * from needs at least two entries: index 0 is the display-name column and index 1 the value
     * column. The adapter starts with a null cursor, so nothing is bound until swapCursor supplies
     * one.
     */
    public ContactCursorAdapter(Context context, String[] from, HashMap<Long, String> contacts) {
        super(context, null, 0);
        this.from = from;
        this.contacts = contacts;
        // Each character of this resource string becomes one section of the indexer, in the order
        // given.
        alphabet = context.getString(R.string.alphabet);
        nameColumn = from[0];
        valueColumn = from[1];
    }

    /**
     * Returns the same map reference the constructor received, not a copy.
     */
    public HashMap<Long, String> getContacts() {
        return contacts;
    }

    @Override
    public Object[] getSections() {
        // Before the first cursor there is no indexer, and no sections.
        if (mAlphabetIndexer == null) {
            return new Object[0];
        }
        return mAlphabetIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        // With a cursor present the indexer returns the first row position whose name falls in the
        // given section.
        if (getCursor() == null) {
            return 0;
        }
        return mAlphabetIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (getCursor() == null) {
            return 0;
        }
        return mAlphabetIndexer.getSectionForPosition(position);
    }


    @Override
    public View newView(Context context, Cursor cur, ViewGroup parent) {
        // The child views are looked up once and cached on the view's tag, so bindView reuses them
        // on recycled rows. The adapter itself becomes each checkbox's listener.
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.contact_list_item, parent, false);
        viewHolder.text1 = (TextView) view.findViewById(android.R.id.text1);
        viewHolder.text2 = (TextView) view.findViewById(android.R.id.text2);
        viewHolder.check = (CheckBox) view.findViewById(R.id.check1);
        viewHolder.check.setOnCheckedChangeListener(this);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cur) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // CursorAdapter takes this id from the cursor's _id column at the current position. It is
        // the key looked up in contacts.
        viewHolder.id = getItemId(cur.getPosition());
        viewHolder.value = cur.getString(cur.getColumnIndex(valueColumn));
        viewHolder.text1.setText(cur.getString(cur.getColumnIndex(nameColumn)));
        viewHolder.text2.setText(viewHolder.value);
        // The listener is already attached, so this call also fires onCheckedChanged whenever a
        // recycled box changes state.
        viewHolder.check.setChecked(contacts.containsKey(viewHolder.id));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // The indexer is built once, on the column index of nameColumn in the first cursor. Later
        // cursors only replace its data, so they must have that column at the same index.
        if (mAlphabetIndexer == null) {
            mAlphabetIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex(nameColumn), alphabet);
        } else {
            mAlphabetIndexer.setCursor(cursor);
        }

        // super.swapCursor returns the previous cursor without closing it, so the caller stays
        // responsible for closing it.
        return super.swapCursor(cursor);
    }

    /**
     * id and value are rewritten on every bind and describe the row currently shown. The text
     * views are set once in newView.
     */
    public static class ViewHolder {
        public String value;
        public Long id;
        public CheckBox check;

        private TextView text1;
        private TextView text2;
    }
}
