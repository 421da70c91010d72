/*
 * Adapter that fills one chat_list row per MessageBean for a list of feedback and suggestion
 * messages, reusing a recycled row view whenever the ListView passes one in.
 */
package com.melvinia.www.rnpatel.feedbackSugestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvinia.www.rnpatel.R;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    Context context;
    List<MessageBean> names;
    LayoutInflater inflter;

    public ChatListAdapter(Context context, List<MessageBean> names) {
        this.context = context;
        this.names = names;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than any server key.
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // A row is inflated only when none is offered for reuse; every field is rewritten below,
        // so a reused row keeps none of its old text.
        if (view == null) {
            view = inflter.inflate(R.layout.chat_list, viewGroup, false);
        }
        // The type label uses FSType as an index into R.array.fstype, so a value outside the array
        // throws ArrayIndexOutOfBoundsException.
        MessageBean bean = names.get(pos);
        // FSType is the position picked from R.array.fstype: 1 feedback, 2 suggestion
        String[] types = context.getResources().getStringArray(R.array.fstype);
        ((TextView) view.findViewById(R.id.type)).setText(types[bean.getFSType()]);
        ((TextView) view.findViewById(R.id.topic)).setText(bean.getTopic());
        ((TextView) view.findViewById(R.id.message)).setText(bean.getMessage());
        ((TextView) view.findViewById(R.id.faculty)).setText(bean.getFaculty());
        ((TextView) view.findViewById(R.id.date)).setText(bean.getCreatedDate());
        return view;
    }
}
