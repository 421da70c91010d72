/*
 * Adapts a list of Students to ListView rows, each showing a roll number, the name in upper case
 * in a CheckedTextView, and an EditText for marks. Typed marks are written back into each Students
 * object through setEditTextMarks, so a row shows its saved marks when it is rebuilt. Clicking a
 * name toggles its check mark and adds the student's id, phone and first name to the adapter's
 * collections, or removes them. getAll returns the id of every student in list order, whether or
 * not the row is checked.
 */
package com.melvinia.www.rnpatel.test;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvinia.www.rnpatel.R;
import com.melvinia.www.rnpatel.Students;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class MarksAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflter;
    List<Students> names;
    Students students;
    String S_marks, S_name, S_phone;
    /**
     * The set keeps each id once, in insertion order. The linked lists allow duplicates, and
     * remove(Object) on them deletes only the first equal entry.
     */
    LinkedHashSet<Integer> Stud_Id = new LinkedHashSet<Integer>();
    LinkedList<String> Stud_Phone = new LinkedList<>();
    LinkedList<String> Stud_Name = new LinkedList<>();
    LinkedList<String> Stud_Marks = new LinkedList<>();
    int S_id;

    public MarksAdapter() {
    }

    public MarksAdapter(Context applicationContext, List<Students> names) {

        this.context = applicationContext;
        // Keeps the caller's list reference, so later changes to that list show up the next time
        // rows are built.
        this.names = names;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return names.size();
    }

    /**
     * With getItemViewType returning the position, each row has its own view type, so ListView
     * only hands back a convertView that was built for the same position. The max keeps the count
     * at 1 for an empty list.
     */
    @Override
    public int getViewTypeCount() {
        // ListView requires at least one view type
        return Math.max(getCount(), 1);
    }

    @Override
    public Object getItem(int position) {

        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when there is none to reuse, and its holder is stored as the
        // tag so reused rows skip findViewById.
        if (convertView == null) {

            inflter =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflter.inflate(R.layout.marks, null);
            holder = new ViewHolder();
            holder.No = (TextView) convertView.findViewById(R.id.count);
            holder.simpleCheckedTextView = (CheckedTextView) convertView.findViewById(R.id.simpleCheckedTextView);
            holder.marks = (EditText) convertView.findViewById(R.id.marks);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        students = names.get(position);
        if (students != null) {

            // Restores the marks stored on the student, so a row that is rebuilt shows what was
            // typed earlier.
            holder.marks.setText(names.get(position).getEditTextMarks());
            holder.marks.setTag(position);
            holder.No.setText(String.valueOf(students.getRollNo()));
            holder.simpleCheckedTextView.setText(students.getFirst_Name().toUpperCase() + ' ' + students.getLast_Name().toUpperCase());
        }

        holder.marks.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // afterTextChanged has not yet run at this point, so getEditTextMarks still
                // returns the value from before this edit, and that earlier value is what gets
                // appended to Stud_Marks.
                S_marks = names.get(position).getEditTextMarks();
                Stud_Marks.add(S_marks);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                names.get(position).setEditTextMarks(String.valueOf(holder.marks.getText()));
            }

        });

        holder.marks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {

                    final int position = (Integer) v.getTag();
                    final EditText Caption = (EditText) v;

                }
            }
        });
        holder.simpleCheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                S_id = names.get(position).getId();
                S_phone = String.valueOf(names.get(position).getPhone_No());
                S_name = names.get(position).getFirst_Name();

                // When the row is checked, the click records the student, clears the marks and
                // unchecks the row. When it is unchecked, the click removes the student's entries
                // and checks the row.
                if (holder.simpleCheckedTextView.isChecked()) {
                    Stud_Id.add(S_id);
                    Stud_Phone.add(S_phone);
                    Stud_Name.add(S_name);
                    holder.marks.setText("");
                    holder.value = "un-Checked";
                    holder.simpleCheckedTextView.setCheckMarkDrawable(R.drawable.uncheck);
                    holder.simpleCheckedTextView.setChecked(false);
                } else {
                    Stud_Id.remove(S_id);
                    Stud_Phone.remove(S_phone);
                    Stud_Name.remove(S_name);
                    holder.value = "Checked";
                    holder.simpleCheckedTextView.setCheckMarkDrawable(R.drawable.ic_tick);
                    holder.simpleCheckedTextView.setChecked(true);
                }
            }
        });
        return convertView;

    }

    /**
     * Collects the ids of all students in list order; check state is not consulted.
     */
    public ArrayList<Integer> getAll() {
        ArrayList<Integer> box = new ArrayList<Integer>();
        for (int p = 0; p < names.size(); p++) {

            students = names.get(p);
            int id = students.getId();
            box.add(id);
        }
        return box;
    }

    /**
     * Caches a row's child views; getView stores it as the row's tag and reads it back on reuse.
     */
    static class ViewHolder {
        TextView No;
        CheckedTextView simpleCheckedTextView; // shows the student's name with a check mark

        int position;
        EditText marks;
        String value;
    }
}
