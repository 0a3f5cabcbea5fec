/*
 * A RecyclerView that gives itself a vertical LinearLayoutManager when inflated from layout XML,
 * so callers only need to attach a ContactAdapter.
 */
package cz.dorvezo.softphone.contact;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list of contacts ({@link ContactAdapter}).
 */
public class ContactListView extends RecyclerView {
    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
