package kr.co.welridex.android.nbc.framework;

import android.accounts.AuthenticatorDescription;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One entry of the account picker. The type and name are passed to the contacts provider; a null
 * type and name select the device's local storage.
 */
public class ATActivity$AccountData {

	final ATActivity activity;
    private CharSequence label;
    private String accountName;
    private String accountType;
    private Drawable icon;

    public ATActivity$AccountData(ATActivity a, String name, AuthenticatorDescription description) {
        activity = a;
        accountName = name;
        // A null description leaves the type, label and icon null.
        if (description != null) {
            accountType = description.type;
            final String packageName = description.packageName;
            PackageManager pm = activity.getPackageManager();
            final int labelResId = description.labelId;
            // A label or icon id that is non-zero but does not resolve throws. A zero id falls
            // back to an empty label or the default app icon.
            if (labelResId != 0) {
                label = pm.getText(packageName, labelResId, null);
                if (label == null) {
                    throw new IllegalArgumentException("LabelID provided, but label not found");
                }
            } else {
                label = "";
            }
            final int iconRes = description.iconId;
            if (iconRes != 0) {
                icon = pm.getDrawable(packageName, iconRes, null);
                if (icon == null) {
                    throw new IllegalArgumentException("IconID provided, but drawable not found");
                }
            } else {
                icon = activity.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
        }
    }
    
    /**
     * The "Phone" pseudo-account with null account name and type. Its icon stays null if the phone
     * package is not installed.
     */
    public ATActivity$AccountData(ATActivity a) {
        activity = a;
        PackageManager pm = activity.getPackageManager();
        try {
			icon = pm.getApplicationIcon("com.android.phone");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        label = "Phone";
        accountName = null;
        accountType = null;
    }

    public final String getAccountName() {
        return accountName;
    }
    
    public final String getAccountType() {
        return accountType;
    }

    public final CharSequence getLabel() {
        return label;
    }

    public final Drawable getIcon() {
        return icon;
    }

    /**
     * Returns null for the "Phone" entry.
     */
    @Override
    public String toString() {
        return accountName;
    }
}
