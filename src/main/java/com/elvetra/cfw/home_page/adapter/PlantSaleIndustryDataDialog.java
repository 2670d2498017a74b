/*
 * Dialog that lists industry names as checkable rows through BuildTypeAdapter, with the given
 * title, and reuses the dialog_build_type layout. Cancel only dismisses. Complete collects the
 * codename and codeid of every flagged entry of kindDataBeanList into two lists in index order,
 * passes them to the hosting activity and dismisses. Because the adapter toggles the caller's flag
 * list in place, choices survive a cancel and can be read back from getSelectList.
 */
package com.elvetra.cfw.home_page.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvetra.cfw.R;
import com.elvetra.cfw.bean.GeneralCodeTableBean;
import com.elvetra.cfw.home_page.activity.PlantSalePublishActivity;

import java.util.ArrayList;
import java.util.List;

public class PlantSaleIndustryDataDialog extends Dialog {
    TextView cancel, content, complete;

    ListView listView;
    BuildTypeAdapter buildTypeAdapter;
    public List<Boolean> selectedFlags = new ArrayList<>();
    List<GeneralCodeTableBean.DataBean> kindDataBeanList;

    /**
     * names, selectedFlags and kindDataBeanList are read by the same index. The adapter toggles
     * selectedFlags in place, so the caller's list holds the choices.
     */
    public PlantSaleIndustryDataDialog(final Context context, List<GeneralCodeTableBean.DataBean> kindDataBeanList, final ArrayList<String> names, ArrayList<Boolean> selectedFlags, String title) {
        super(context, R.style.promptDialog);
        // Must come before the findViewById lookups below, which search this layout.
        setContentView(R.layout.dialog_build_type);
        this.kindDataBeanList = kindDataBeanList;
        // Same list object the adapter receives below, so the dialog and the adapter share one set
        // of flags.
        this.selectedFlags = selectedFlags;
        cancel = findViewById(R.id.cancel);
        content = findViewById(R.id.content);
        complete = findViewById(R.id.complete);
        listView = findViewById(R.id.listView);
        content.setText(title);
        buildTypeAdapter = new BuildTypeAdapter(context, names, selectedFlags);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context must be a PlantSalePublishActivity, or the cast below throws
                // ClassCastException. Results go to setSelectedIndustries.
                ArrayList<String> selectedNames = new ArrayList<>();
                ArrayList<String> selectedIds = new ArrayList<>();
                // Example: 3 names with flags [true, false, false] sends only the name and id
                // of entry 0.
                for (int i = 0; i < names.size(); i++) {
                    if (buildTypeAdapter.selectedFlags.get(i)) {
                        selectedNames.add(kindDataBeanList.get(i).getCodename());
                        // Concatenating an empty string turns the code id into a String.
                        selectedIds.add(kindDataBeanList.get(i).getCodeid() + "");
                    }
                }
                ((PlantSalePublishActivity) context).setSelectedIndustries(selectedNames, selectedIds);
                dismiss();
            }
        });

        listView.setAdapter(buildTypeAdapter);
        // Binds the rows from the flags as they stand now.
        buildTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the caller's own list, so toggles made in the dialog appear in it.
     */
    public List<Boolean> getSelectList() {
        return selectedFlags;
    }
}
