/*
 * Builds the side menu from navigation.json, which sits in the unpacked essentials package for the
 * year stored in preferences. onCreate finds the package's file name through the content provider
 * and parses the sections. onActivityCreated turns them into section headers and radio buttons
 * tagged with their Page, keeping only the sections meant for this device class. Choosing a button
 * loads its page in MainActivity, and the checked id is saved so the same button is checked again
 * after recreation.
 */
package com.syvorix.mof.nzbudget.ui;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.budget.activities.R;
import com.google.gson.Gson;
import com.syvorix.mof.nzbudget.NZBudgetContract;
import com.syvorix.mof.nzbudget.model.PKPackage;
import com.syvorix.mof.nzbudget.model.Page;
import com.syvorix.mof.nzbudget.model.Section;
import com.syvorix.mof.nzbudget.util.FileUtils;

import java.io.File;

public class MenuFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private static final String ESSENTIALS_KEY = "essential";
    
    private static final String TARGET_TABLET = "tablet";
    private static final String TARGET_PHONE = "phone";
    
    private static final String CHECKED_ID = "checked_id";
    
    private static final String NAVIGATION_FILENAME = "navigation.json";
    
    private RadioGroup mMenuContainer;
    
    private Section[] mSections;
    
    public static MenuFragment newInstance() {
        return new MenuFragment();
    }
    
    /**
     * Returns the package file name up to its first '.pkpg'; for example, 'abc.pkpg' gives 'abc'.
     * That name is used as the directory under the app's files dir.
     */
    private String getEssentialsPath() {
        int year = PreferenceManager.getDefaultSharedPreferences(getActivity())
            .getInt("year", 0);
        
        PKPackage pkpg = new PKPackage();
        pkpg.year = year;
        pkpg.key = ESSENTIALS_KEY;
        
        Cursor c = getActivity().getContentResolver()
            .query(NZBudgetContract.Packages.buildPackagesUri(pkpg.getId()),
                new String[] {
                    "package_version",
                    "package_filename"
                },
                null, null, null);
        // Version and file name are copied only when a row exists, and the cursor is closed in
        // both cases.
        if (c != null && c.moveToFirst()) {
            int index = c.getColumnIndex("package_version");
            pkpg.version = c.getInt(index);
            
            index = c.getColumnIndex("package_filename");
            pkpg.fileName = c.getString(index);
        }
        if (c != null) {
            c.close();
        }
        
        return pkpg.fileName.split(".pkpg")[0];
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        boolean isTablet = isTablet();
        
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        RadioGroup.LayoutParams lp =
            new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // Ids count from 0 across all shown pages in file order. The same navigation on the same
        // device class therefore gives each page the same id after recreation, which lets the
        // saved id find its button.
        int i = 0;
        for (Section section : mSections) {
            // A 'tablet' section is kept only on tablets, a 'phone' section only on phones, and a
            // section with any other target key on both.
            if ((!section.targetKey.equals(TARGET_TABLET) || isTablet) &&
                (!section.targetKey.equals(TARGET_PHONE) || !isTablet)) {
                // A section with an empty name adds its pages without a header.
                if (!section.name.equals("")) {
                    TextView tvSection = (TextView) inflater.inflate(
                            R.layout.menu_section, null);
                    tvSection.setText(section.name);
                    mMenuContainer.addView(tvSection, lp);
                }
                for (Page page : section.pages) {
                    RadioButton radioPage = (RadioButton) inflater.inflate(
                        R.layout.menu_item, null);
                    radioPage.setId(i++);
                    radioPage.setText(page.name);
                    radioPage.setTag(page);
                    mMenuContainer.addView(radioPage, lp);
                }
            }
        }
        
        // The saved check is restored before the listener is attached, so restoring it does not
        // call loadPage.
        if (savedInstanceState != null) {
            int checkedId = savedInstanceState.getInt(CHECKED_ID);
            RadioButton item = (RadioButton) mMenuContainer.findViewById(checkedId);
            if (item != null) {
                item.setChecked(true);
            }
        }
        
        mMenuContainer.setOnCheckedChangeListener(this);
        
        // With nothing checked, as on first creation, the button with id 0 is checked, and the
        // listener attached above now loads its page.
        if (mMenuContainer.getCheckedRadioButtonId() == -1) {
            mMenuContainer.check(0);
        }
    }
    
    private boolean isTablet() {
        // Large and extra-large screen size classes count as tablets, and all other sizes as
        // phones.
        boolean isTablet = (getResources().getConfiguration().screenLayout &
            Configuration.SCREENLAYOUT_SIZE_MASK) ==
            Configuration.SCREENLAYOUT_SIZE_XLARGE;
        isTablet = isTablet || (getResources().getConfiguration().screenLayout &
            Configuration.SCREENLAYOUT_SIZE_MASK) ==
            Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isTablet;
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio button carries its Page as its tag; only a MainActivity host loads it.
        View v = group.findViewById(checkedId);
        Page page = (Page) v.getTag();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).loadPage(page);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This runs before any view exists, so the sections are ready when onActivityCreated
        // builds the menu.
        String essentialsDirPath = getEssentialsPath();
        
        File dir = getActivity().getFilesDir();
        File essentialsDir = new File(dir, essentialsDirPath);
        File navigationFile = new File(essentialsDir, NAVIGATION_FILENAME);
        String strJson = FileUtils.loadAsString(navigationFile);
        Gson gson = new Gson();
        mSections = gson.fromJson(strJson, Section[].class);
    }
     
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu, container, false);
        mMenuContainer = (RadioGroup) v.findViewById(R.id.menu_container);
        return v;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // -1 is saved when nothing is checked.
        outState.putInt(CHECKED_ID, mMenuContainer.getCheckedRadioButtonId());
    }
}
