/*
 * Shows a list of LeaveBean records as ListView rows and opens the LeaveApproval screen when a row
 * is tapped. getView binds each bean's status, faculty name, date range, apply date and reason to
 * TextViews cached in a ViewHolder kept in the row's tag. The click handler reads the bean at that
 * position from the list again, shows a toast for its status and passes its fields to
 * LeaveApproval as string extras. The list given to the constructor is kept by reference, so the
 * adapter shows whatever that list holds when it is next asked for rows.
 */
package Leave;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melvinia.www.rnpatel.LeaveApproval;
import com.melvinia.www.rnpatel.R;

import java.util.List;

public class LeaveListAdapter extends BaseAdapter {
    LayoutInflater inflter;
    Context context;
    List<LeaveBean> names;
    /**
     * Scratch reference to the bean bound by the most recent getView call. The click handler does
     * not use it, since by click time it may hold another row.
     */
    LeaveBean students;

    public LeaveListAdapter(Context context, List<LeaveBean> fees) {
        this.context = context;
        this.names = fees;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return names.size();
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
    public int getViewTypeCount() {
        // ListView requires at least one view type
        return Math.max(getCount(), 1);
    }

    /**
     * Each position is its own view type, so a recycled view passed to getView was last used for
     * that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        final LeaveListAdapter.ViewHolder holder;
        // A new row inflates leave_list and stores its six TextViews in a holder set as the view's
        // tag, so rebinding skips the findViewById lookups.
        if (view == null) {
            inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflter.inflate(R.layout.leave_list, null);
            holder = new LeaveListAdapter.ViewHolder();
            holder.fs = (TextView) view.findViewById(R.id.fs);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.reason = (TextView) view.findViewById(R.id.reason);
            holder.createdDate = (TextView) view.findViewById(R.id.dateTime);
            view.setTag(holder);
        } else {
            holder = (LeaveListAdapter.ViewHolder) view.getTag();
        }

        students = names.get(pos);

        if (students != null) {
            // Rows are numbered from 1: position 0 shows "1" and position 4 shows "5".
            holder.fs.setText(String.valueOf(pos + 1));
            // Status 1 shows a green APPROVED, 2 a red REJECTED, and any other value, such as 0,
            // an amber PENDING.
            if(students.getStatus()==1){
                holder.status.setTextColor(Color.parseColor("#23A24D"));
                holder.status.setText("(APPROVED)");
            }else if(students.getStatus()==2){
                holder.status.setTextColor(Color.RED);
                holder.status.setText("(REJECTED)");
            }else {
                holder.status.setTextColor(Color.parseColor("#ffffbb33"));
                holder.status.setText("(PENDING)");
            }
            // Name and reason are upper-cased, so both must be non-null or this throws.
            holder.name.setText(students.getFacultyName().toUpperCase());
            holder.date.setText(students.getFromDate()+" TO "+students.getToDate());
            holder.createdDate.setText(students.getApplyDate());
            holder.reason.setText(students.getReason().toUpperCase());
        }
        // A new listener is set on every bind. It captures pos and reads names.get(pos) when
        // clicked, rather than the shared students field.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // LID travels as a string extra: LID 42 becomes "42".
                String id=String.valueOf(names.get(pos).getLID());
                int status_check=names.get(pos).getStatus();
                String faculty=names.get(pos).getFacultyName();
                String applied=names.get(pos).getApplyDate();
                String duration=names.get(pos).getFromDate()+" TO "+names.get(pos).getToDate();
                String reason=names.get(pos).getReason().toUpperCase();
                String date=names.get(pos).getApproveDate();
                // The status text follows the same mapping as the row colours. Only the approved
                // and rejected toasts include the approve date.
                String status="";
                if(status_check==1){
                    status="APPROVED";
                   Toast.makeText(context, "Leave application is approved on: "+date, Toast.LENGTH_SHORT).show();
                }else if(status_check==2){
                    status="REJECTED";
                    Toast.makeText(context, "Leave application is rejected on: "+date, Toast.LENGTH_SHORT).show();
                }else{
                    status="PENDING";
                    Toast.makeText(context, "Leave application is pending...", Toast.LENGTH_SHORT).show();
                }
                faculty=faculty.toUpperCase();

                // All seven extras are strings. The duration is built as "<from> TO <to>" and the
                // reason is upper-cased, matching what the row shows.
                Intent intent=new Intent(context,LeaveApproval.class);
                intent.putExtra("LID",id);
                intent.putExtra("Name",faculty);
                intent.putExtra("ApplyDate",applied);
                intent.putExtra("Duration",duration);
                intent.putExtra("Reason",reason);
                intent.putExtra("Status",status);
                intent.putExtra("ApprovalDate",date);
                context.startActivity(intent);

            }
        });
        return view;

    }

    static class ViewHolder {
        TextView fs;
        TextView name;
        TextView date,createdDate,reason,status;
    }
}
