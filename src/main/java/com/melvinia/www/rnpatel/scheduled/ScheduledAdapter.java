package com.melvinia.www.rnpatel.scheduled;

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

import com.melvinia.www.rnpatel.R;
import com.melvinia.www.rnpatel.Students;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * List adapter for selectable student rows with a text filter on first name. The id set and the
 * phone and first-name lists keep each student the user toggles, in insertion order; students who
 * share a phone or first name keep an entry each.
 */
public class ScheduledAdapter extends BaseAdapter implements Filterable {
    int S_id;
     String S_phone,S_name;
    LinkedHashSet<Integer> Stud_Id = new LinkedHashSet<>();
    LinkedList<String> Stud_Phone = new LinkedList<>();
    LinkedList<String> Stud_Name = new LinkedList<>();
    LayoutInflater inflter;
    Context context;

    Students students;
    List<Students> names;
    List<Students> mStringFilterList;
    ValueFilter valueFilter;

    public ScheduledAdapter(){
    }
    /**
     * The filtered list and the master list start as the same List object. Filtering replaces
     * names with a new list, while mStringFilterList keeps pointing at the full one.
     */
    public ScheduledAdapter(Context context, List<Students> names) {
        this.context = context;
        this.names = names;
        mStringFilterList = names;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return names.size();
    }

    /**
     * One view type per row, so the list never hands a row view built for one position to another
     * position. Its check state therefore stays with that student while the data set is unchanged.
     */
    @Override
    public int getViewTypeCount() {
        // ListView requires at least one view type
        return Math.max(getCount(), 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    static class ViewHolder {
        TextView No;
        CheckedTextView simpleCheckedTextView;
        EditText marks;
        String value;
        int position;
    }
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
       final ViewHolder holder;

        // The holder only binds the number and checked-text views. The marks field is never looked
        // up, so it stays null.
        if (view == null) {
            inflter = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflter.inflate(R.layout.check, viewGroup, false);
            holder =new ViewHolder( );

            holder.No = view.findViewById(R.id.count);
            holder.simpleCheckedTextView = view.findViewById(R.id.simpleCheckedTextView);
            view.setTag(holder);

        }else {
            holder = (ViewHolder) view.getTag();


        }
        // Stored in a field rather than a local, so each call overwrites the student that getAll
        // left there.
        students =names.get(position);
        if(students!=null){
            holder.No.setText(String.valueOf(students.getNo()));


            holder.simpleCheckedTextView.setText(students.getFirst_Name().toUpperCase()+" "+students.getLast_Name().toUpperCase());
            // A row view can come back for another student after a filter, so the tick is set
            // from the id set each time.
            boolean toggled = Stud_Id.contains(students.getId());
            holder.simpleCheckedTextView.setCheckMarkDrawable(toggled ? R.drawable.uncheck : R.drawable.ic_tick);
            holder.simpleCheckedTextView.setChecked(!toggled);
        }




                // The listener is replaced on every bind and reads names.get(position) at click
                // time. After a filter changes names, the same position can therefore resolve to a
                // different student.
                holder.simpleCheckedTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        S_id = names.get(position).getId();
                        S_phone = String.valueOf(names.get(position).getPhone_No());
                        S_name = names.get(position).getFirst_Name();
                        // The check state is read before it is toggled. If the row was checked,
                        // its id, phone and name are added to the sets and the row becomes
                        // unchecked. If it was unchecked, they are removed and the row becomes
                        // checked.
                        if(holder.simpleCheckedTextView.isChecked()){
                            Stud_Id.add(S_id);
                            Stud_Phone.add(S_phone);
                            Stud_Name.add(S_name);
                            holder.value="un-Checked";
                            // set check mark drawable and set checked property to false
                            holder.simpleCheckedTextView.setCheckMarkDrawable(R.drawable.uncheck);
                            holder.simpleCheckedTextView.setChecked(false);


                        }else{
                            // Removal is by value, so two students who share a first name or phone
                            // each keep one entry, and unchecking either one drops one of them.
                            Stud_Id.remove(S_id);
                            Stud_Phone.remove(S_phone);
                            Stud_Name.remove(S_name);
                            holder.value="Checked";
                            // set check mark drawable and set checked property to true
                            holder.simpleCheckedTextView.setCheckMarkDrawable(R.drawable.ic_tick);
                            holder.simpleCheckedTextView.setChecked(true);
                        }

                    }
                });

        return view;
    }
    /**
     * Returns the ids of the rows currently shown, in display order. After a filter this is only
     * the matching students, not the full list.
     */
    public ArrayList<Integer> getAll()
    {
        int i;
        ArrayList<Integer> list_new=new ArrayList<>();
        for(i=0;i<names.size();i++)
        {
            students=names.get(i);
            list_new.add(students.getId());
        }
        return list_new;
    }
    @Override
    public Filter getFilter(){
        if( valueFilter == null) {
            valueFilter=new ValueFilter();
        }
        return valueFilter;
    }
    // Filter Class
    @SuppressLint("DefaultLocale")
    private class ValueFilter extends Filter {
        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results= new FilterResults();
            // When names is null, the results come back with null values and count 0.
            // publishResults then sets names to null, and getCount would fail.
            if(names !=null) {
                // A null or empty constraint restores the full master list. Anything else is a
                // case-insensitive substring match on first name, so "an" matches "ANITA" and
                // "Dhanesh".
                if (constraint != null && constraint.length() > 0) {
                    List<Students> filterList = new ArrayList<Students>();
                    for (int i = 0; i < mStringFilterList.size(); i++) {
                        if ((mStringFilterList.get(i).getFirst_Name().toUpperCase())
                                .contains(constraint.toString().toUpperCase())) {
                            // Each match is copied into a new Students object from five getters.
                            // Any other state on the original object is not carried into the
                            // filtered rows.
                            Students students = new Students(mStringFilterList.get(i).getId(),
                                    mStringFilterList.get(i).getLast_Name(),
                                    mStringFilterList.get(i).getFirst_Name(),
                                    mStringFilterList.get(i).getNo(),
                                    mStringFilterList.get(i).getPhone_No());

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

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast assumes the values are an ArrayList. The empty-constraint branch returns
            // mStringFilterList, which is the List passed to the constructor, so any other List
            // type fails here.
            names= (ArrayList<Students>) results.values;
            notifyDataSetChanged();
        }
    }
}
