package kr.co.welridex.android.nbc.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nbcmanager.ver2.R;

import java.util.ArrayList;

/**
 * Row adapter for the account picker, showing the authenticator label, account name and icon.
 */
public class ATActivity$AccountAdapter extends ArrayAdapter {
	
	final ATActivity activity;
	
    public ATActivity$AccountAdapter(ATActivity a, Context context, ArrayList accounts) {
        super(context, android.R.layout.simple_spinner_item, accounts);
        activity = a;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        
        // Inflates a row only when no recycled view is offered, which keeps the list cheap to
        // scroll.
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(R.layout.account_row, parent, false);
        }
        TextView labelView = (TextView)row.findViewById(R.id.label);
        TextView nameView = (TextView)row.findViewById(R.id.name);
        ImageView iconView = (ImageView)row.findViewById(R.id.icon);
        
        ATActivity$AccountData account = (ATActivity$AccountData)this.getItem(position);
        labelView.setText(account.getLabel());
        nameView.setText(account.getAccountName());
        Drawable icon = account.getIcon();
        // A null icon, as for "Phone" when its package is missing, falls back to a system search
        // icon.
        if (icon == null) {
        	icon = activity.getResources().getDrawable(android.R.drawable.ic_menu_search);
        }
        iconView.setImageDrawable(icon);
        return row;
    }
}
