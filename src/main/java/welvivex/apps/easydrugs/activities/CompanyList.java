/*
 * Shows every company from DataManager in a list split into alphabetical sections, beside a column
 * of letter buttons that scroll the list to each section. populateList walks the companies once,
 * comparing each name's first lowercase letter with the previous one to decide where section
 * headers go. It feeds the rows to an IndexedCompanyAdapter that shares a
 * ListViewAlphabeticalIndexer. buildSideIndex then turns each indexer entry into a clickable
 * TextView whose tag is the list position to jump to, and tapping a company opens DrugList for it.
 */
package welvivex.apps.easydrugs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import welvivex.apps.easydrugs.R;
import welvivex.apps.easydrugs.adapters.IndexedCompanyAdapter;
import welvivex.apps.easydrugs.adapters.ListViewAlphabeticalIndexer;
import welvivex.apps.easydrugs.entities.Company;
import welvivex.apps.easydrugs.managers.DataManager;

import java.util.List;
import java.util.Locale;

import yogurt.apps.utils.RTLHelper;

public class CompanyList extends MasterActivity implements MasterInterface {

    // region Properties
    ListView lvCompanies;
    TextView txtScreenSummary;
    LinearLayout llSideIndexer;
    // endregion

    // region Events

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_company_list);
            initViews();
            setFonts();
            if (onArabic()) {
                handleRTL();
            }
            super.setScreenTitle(getString(R.string.companies));
            populateList();
            if (!Home.mSubscribedToFullFeatures) {
                loadBottomBannerAd();
            }
        } catch (Exception e) {
            super.handleException(e);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        lvCompanies = (ListView) findViewById(R.id.lvCompanies);
        if (lvCompanies != null) {
            lvCompanies.setOnItemClickListener(onlvCompaniesListItemClickListener);
        }
        txtScreenSummary = (TextView) findViewById(R.id.txtScreenSummary);
        llSideIndexer = (LinearLayout) findViewById(R.id.llSideIndexer);
    }

    @Override
    public void setFonts() {
        super.setFonts();
        txtScreenSummary.setTypeface(typefaceRegular);
    }

    /**
     * making the array adapter with dynamic side indexer views
     */
    private void populateList() {
        DataManager dataManager = new DataManager(this);
        List<Company> result = dataManager.getAllCompanies();
        ListViewAlphabeticalIndexer sideIndexer = new ListViewAlphabeticalIndexer();

        // creating the list adapter
        IndexedCompanyAdapter adapter = new IndexedCompanyAdapter(CompanyList.this, sideIndexer);
        // Sections follow runs of equal first letters in the order DataManager returns, so a
        // letter that reappears later starts a second section. Example: Abbott, Acme, Bayer, 3M
        // gives a header with Abbott and Acme, then a header with Bayer, then 3M as a plain row in
        // the B section, since '3' is outside a to z.
        for (int i = 0; i < result.size(); i++) {
            Company currentItem = result.get(i);
            // The first company always opens a section, even when its name starts with a
            // non-English character.
            if (i == 0) {
                adapter.addSectionHeaderItem(currentItem);
                adapter.addItem(currentItem);
            } else {
                //retrieve previous position current and previous letter
                Company previousItem = result.get(i - 1);
                // An empty name makes charAt throw, which ends the loop and reaches
                // handleException through the catch in onCreate.
                char currentLetter = currentItem.getName().toLowerCase(Locale.ENGLISH).charAt(0);
                char previousLetter = previousItem.getName().toLowerCase(Locale.ENGLISH).charAt(0);

                // if it's the same section just add it, otherwise add header then item.
                if (currentLetter == previousLetter) {
                    adapter.addItem(currentItem);
                } else if (currentLetter != previousLetter) {
                    // cleaning up for non English companies
                    if (currentLetter >= 'a' && currentLetter <= 'z') {
                        adapter.addSectionHeaderItem(currentItem);
                        adapter.addItem(currentItem);
                    } else {
                        adapter.addItem(currentItem);
                    }
                }
            }
        }
        lvCompanies.setAdapter(adapter);

        // The indexer is read only after every row has been added to the adapter it was given to.
        buildSideIndex(sideIndexer);
    }

    private void buildSideIndex(ListViewAlphabeticalIndexer sideIndexer) {
        // adding dynamic views
        for (int i = 0; i < sideIndexer.getSize(); i++) {
            // One view is built per indexer entry, for i from 0 to getSize() - 1, and adding i to
            // a fixed offset gives each view a distinct id.
            TextView txtCurrentIndex = new TextView(this);
            txtCurrentIndex.setId(i + 2345);
            txtCurrentIndex.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The tag stores the entry's list position, which onIndexItemClickListener later
            // parses back to an int.
            txtCurrentIndex.setText(sideIndexer.getIndexString(i));
            // assigning the position as tag and using it on OnClick event.
            txtCurrentIndex.setTag(sideIndexer.getIndexPointingPosition(i));
            txtCurrentIndex.setTextSize(25);
            txtCurrentIndex.setTypeface(typefaceBoldEn);
            txtCurrentIndex.setTextColor(getResources().getColor(R.color.appWhite));
            txtCurrentIndex.setGravity(Gravity.CENTER);
            txtCurrentIndex.setPadding(0, 5, 0, 5);
            txtCurrentIndex.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_index_button_bg));
            txtCurrentIndex.setOnClickListener(onIndexItemClickListener);
            llSideIndexer.addView(txtCurrentIndex);
        }
    }

    @Override
    public void handleRTL() {
        RTLHelper.maketxtRTL(txtScreenSummary);
    }

// endregion

    // region Event Handlers

    AdapterView.OnItemClickListener onlvCompaniesListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // When adsCanShow returns false, the no-internet alert is shown and no navigation
                // happens. Otherwise the row id from the adapter is sent as a string under
                // INTENT_COMPANY, with the COMPANY list type.
                if (!adsCanShow()) {
                    alertNoInternet();
                } else {
                    Intent intent = new Intent(CompanyList.this, DrugList.class);
                    intent.putExtra(Constants.INTENT_DRUG_LIST_TYPE, Constants.INTENT_DRUG_LIST_TYPE_COMPANY);
                    intent.putExtra(Constants.INTENT_COMPANY, String.valueOf(id));
                    startActivity(intent);
                }
            } catch (Exception e) {
                handleException(e);
            }
        }
    };
    /**
     * Jumps the list to the position stored in the tapped letter's tag, converting it back with
     * toString and parseInt.
     */
    View.OnClickListener onIndexItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // the tag holds the list position of the section
            lvCompanies.setSelection(Integer.parseInt(v.getTag().toString()));
        }
    };
    // endregion
}
