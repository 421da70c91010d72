/*
 * Shows each Students entry as a row with its roll number and upper-cased full name next to a
 * check mark, and records which students the user has un-ticked. getView builds or reuses a row
 * and draws its tick based on whether the student's id is in Stud_Id. It also wires a click
 * listener that adds the student to, or removes them from, Stud_Id, Stud_Phone and Stud_Name.
 * ValueFilter narrows the source list by first name, and publishResults swaps names, so getCount,
 * getView and getAll then work on the narrowed list.
 */
package com.melvinia.www.rnpatel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class CustomAdapter extends BaseAdapter implements Filterable {

    Context context;
    LayoutInflater inflter;
    /**
     * Rows currently shown; starts as a copy of the constructor list and is replaced by each
     * filter result.
     */
    List<Students> names;
    /**
     * Scratch reference reused by getView and getAll for the entry being read.
     */
    Students students;
    ValueFilter valueFilter;
    /**
     * The list the filter searches; the constructor points it at the same list object as names,
     * and later filter results replace names without changing this reference.
     */
    List<Students> mStringFilterList;
    /**
     * Details of the most recently clicked student, overwritten on each click.
     */
    int S_id;
    String S_phone, S_name;
    /**
     * Ids of students whose row is un-ticked; a LinkedHashSet keeps click order and ignores a
     * second add of the same id.
     */
    public LinkedHashSet<Integer> Stud_Id = new LinkedHashSet<>();
    /**
     * Phone and name lists run alongside Stud_Id but allow duplicates, and remove(Object) drops
     * the first equal entry, so entries are matched by value rather than by student.
     */
    public LinkedList<String> Stud_Phone = new LinkedList<>();
    public LinkedList<String> Stud_Name = new LinkedList<>();

    /**
     * Per-row cache of looked-up views, stored as the row's tag so a reused row skips
     * findViewById; value records the last state a click set.
     */
    static class ViewHolder {
        int     position;
        EditText marks;
        TextView No;
        CheckedTextView simpleCheckedTextView;
        String  value;
    }

    public CustomAdapter(){

    }

    /**
     * Copies the given list, so later changes to the caller's list do not change the rows.
     */
    public CustomAdapter(Context context, List<Students> names) {
        this.context = context;
        this.names = new ArrayList<>(names);
        this.mStringFilterList = this.names;
        inflter = (LayoutInflater.from(context));
    }

    public int getCount() {
        return names.size();
    }

    /**
     * Because getItemViewType returns the position, every row is its own view type, so ListView
     * hands getView a recycled row only from the same position; the max keeps the count at one for
     * an empty list.
     */
    @Override
    public int getViewTypeCount() {
        // ListView requires at least one view type
        return Math.max(getCount(), 1);
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // A new row inflates the check layout and caches its two views in a ViewHolder tag; a
        // recycled row reads that tag back.
        if (view == null) {
            inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflter.inflate(R.layout.check, null);
            holder = new ViewHolder();
            holder.No = (TextView) view.findViewById(R.id.count);
            holder.simpleCheckedTextView = (CheckedTextView) view.findViewById(R.id.simpleCheckedTextView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        students = names.get(position);
        if (students != null) {
            holder.No.setText(String.valueOf(students.getRollNo()));
            holder.simpleCheckedTextView.setText(students.getFirst_Name().toUpperCase()+" "+students.getLast_Name().toUpperCase());
            // An id in Stud_Id means un-ticked: after a click on a ticked row for id 7, Stud_Id
            // holds 7, and redrawing that row shows the uncheck drawable with isChecked false.
            boolean absent = Stud_Id.contains(students.getId());
            holder.simpleCheckedTextView.setCheckMarkDrawable(absent ? R.drawable.uncheck : R.drawable.ic_tick);
            holder.simpleCheckedTextView.setChecked(!absent);
        }

        // The listener is set on every bind, replacing the previous one, and reads names at the
        // captured position only when clicked, so it acts on whatever list names holds at that
        // moment.
        holder.simpleCheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                S_id = names.get(position).getId();
                S_phone = String.valueOf(names.get(position).getPhone_No());
                S_name  = names.get(position).getFirst_Name();

                // The current checked state decides the direction: a ticked row is added to the
                // three collections and un-ticked, while an un-ticked row is removed from them and
                // ticked again.
                if (holder.simpleCheckedTextView.isChecked()) {
                    Stud_Id.add(S_id);
                    Stud_Phone.add(S_phone);
                    Stud_Name.add(S_name);
                    holder.value = "un-Checked";
                    holder.simpleCheckedTextView.setCheckMarkDrawable(R.drawable.uncheck);
                    holder.simpleCheckedTextView.setChecked(false);
                }
                else{
                    Stud_Id.remove(S_id);
                    Stud_Phone.remove(S_phone);
                    Stud_Name.remove(S_name);
                    holder.value = "Checked";
                    holder.simpleCheckedTextView.setCheckMarkDrawable(R.drawable.ic_tick);
                    holder.simpleCheckedTextView.setChecked(true);
                }
            }
        });
        return view;
    }

    /**
     * Returns the ids of every student in the current, possibly filtered, list in display order,
     * not only the un-ticked ones.
     */
    public ArrayList<Integer> getAll()  {
        ArrayList<Integer> selected = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            students = names.get(i);
            selected.add(students.getId());
        }
        return selected;
    }

    @SuppressLint("DefaultLocale")
    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if(names != null){
                // A null or empty constraint returns the full source list unchanged.
                if (constraint != null && constraint.length() > 0) {

                    List<Students> filterList = new ArrayList<>();
                    for (int i = 0; i < mStringFilterList.size(); i++) {
                        // Case-insensitive substring test on first name only; for example "an"
                        // matches both "ANITA" and "Kiran", while a match on the last name alone
                        // is ignored.
                        if ((mStringFilterList.get(i).getFirst_Name().toUpperCase())
                                .contains(constraint.toString().toUpperCase())) {
                            // Matches are copied into new Students objects built from id, last
                            // name, first name, roll number and phone, in that argument order.
                            Students students = new Students(
                                    mStringFilterList.get(i).getId(),
                                    mStringFilterList.get(i).getLast_Name(),
                                    mStringFilterList.get(i).getFirst_Name(),
                                    mStringFilterList.get(i).getRollNo(),
                                    mStringFilterList.get(i).getPhone_No()
                            );

                            filterList.add(students);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = mStringFilterList.size();
                    results.values = mStringFilterList;
                }
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replaces the shown list with the result and redraws, so positions now refer to the
            // filtered rows.
            names = (ArrayList<Students>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        // Creates one ValueFilter on the first call and returns that same instance afterwards.
        if(valueFilter==null) {
            valueFilter=new ValueFilter();
        }
        return valueFilter;
    }
}
