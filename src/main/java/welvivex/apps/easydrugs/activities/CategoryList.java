/*
 * Lets the user pick a parent category, then one of its subcategories, from two spinners, and
 * opens DrugList for the chosen subcategory. onCreate builds the views, applies fonts and
 * right-to-left layout, then fills both spinners with lists that start with a placeholder. The
 * subcategory spinner stays disabled until a real parent is selected; the parent listener then
 * enables it and reloads it from DataManager. openDrugList reads both selections and does one of
 * three things: shows a toast, shows the no-internet alert, or starts DrugList with the
 * subcategory id.
 */
package welvivex.apps.easydrugs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import welvivex.apps.easydrugs.R;
import welvivex.apps.easydrugs.adapters.CategoryAdapter;
import welvivex.apps.easydrugs.entities.Category;
import welvivex.apps.easydrugs.managers.DataManager;

import java.util.ArrayList;
import java.util.List;

import yogurt.apps.utils.RTLHelper;

public class CategoryList extends MasterActivity implements MasterInterface {

    // region Properties
    TextView txtScreenSummary;
    TextView txtBtnBrowse;
    TextView txtParentCategoryLabel;
    TextView txtSubCategoryLabel;
    Spinner comboParentCategory;
    Spinner comboSubCategory;
    // endregion

    // region Events

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_category_list);
            // Views must be found first, because setFonts, handleRTL and populateLists all
            // dereference the fields that initViews assigns.
            initViews();
            setFonts();
            if (onArabic()) {
                handleRTL();
            }
            super.setScreenTitle(getString(R.string.categories));
            populateLists();
            // The banner ad is loaded only when the static subscription flag on Home is false.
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
        txtScreenSummary = (TextView) findViewById(R.id.txtScreenSummary);
        txtBtnBrowse = (TextView) findViewById(R.id.txtBtnBrowse);
        txtParentCategoryLabel = (TextView) findViewById(R.id.txtParentCategoryLabel);
        txtSubCategoryLabel = (TextView) findViewById(R.id.txtSubCategoryLabel);
        comboParentCategory = (Spinner) findViewById(R.id.comboParentCategory);
        comboSubCategory = (Spinner) findViewById(R.id.comboSubCategory);
        // handlers
        comboParentCategory.setOnItemSelectedListener(oncomboParentCategoryItemSelectedListener);
    }

    @Override
    public void setFonts() {
        super.setFonts();
        txtScreenSummary.setTypeface(typefaceRegular);
        txtBtnBrowse.setTypeface(typefaceRegular);
        txtParentCategoryLabel.setTypeface(typefaceRegular);
        txtSubCategoryLabel.setTypeface(typefaceRegular);
    }

    private void populateLists() {
        DataManager dataManager = new DataManager(CategoryList.this);
        List<Category> parentCategories = dataManager.getParentCategories();

        List<Category> subCategories = new ArrayList<>();

        // Each list starts with an entry of id -1 that stands for "nothing chosen". The parent
        // placeholder is inserted at index 0 of the list DataManager returned, so that list must
        // be modifiable or add throws.
        Category emptyParent = new Category();
        emptyParent.setId(-1);
        emptyParent.setName("Select Parent Category...");
        parentCategories.add(0, emptyParent);

        Category emptyChild = new Category();
        emptyChild.setId(-1);
        emptyChild.setName(" ");
        subCategories.add(0, emptyChild);

        CategoryAdapter parentCategoriesAdapter = new CategoryAdapter(CategoryList.this, parentCategories);
        comboParentCategory.setAdapter(parentCategoriesAdapter);

        CategoryAdapter subCategoriesAdapter = new CategoryAdapter(CategoryList.this, subCategories);
        comboSubCategory.setAdapter(subCategoriesAdapter);
        // Until a real parent is picked, the subcategory spinner holds only the blank placeholder
        // and is disabled, so openDrugList sees id -1 there and shows the toast.
        comboSubCategory.setEnabled(false);
    }

    public void openDrugList(View v) {
        try {
            // Both selections must differ from -1, the id the placeholders carry. For example, a
            // chosen parent with the subcategory still on "Select Sub Category..." falls through
            // to the toast branch.
            if (comboParentCategory.getSelectedItemId() != -1 && comboSubCategory.getSelectedItemId() != -1) {
                if (!adsCanShow()) {
                    alertNoInternet();
                } else {
                    // Only the subcategory id is passed, as a string under INTENT_CATEGORY,
                    // together with the CATEGORY list type.
                    long categoryId = comboSubCategory.getSelectedItemId();
                    Intent intent = new Intent(CategoryList.this, DrugList.class);

                    intent.putExtra(Constants.INTENT_DRUG_LIST_TYPE, Constants.INTENT_DRUG_LIST_TYPE_CATEGORY);
                    intent.putExtra(Constants.INTENT_CATEGORY, String.valueOf(categoryId));
                    startActivity(intent);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.please_select_category_and_subcategory_, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            super.handleException(e);
        }
    }

    @Override
    public void handleRTL() {
        RTLHelper.maketxtRTL(txtScreenSummary);
        RTLHelper.maketxtRTL(txtParentCategoryLabel);
        RTLHelper.maketxtRTL(txtSubCategoryLabel);
    }

    // endregion

    // region Event Handlers

    AdapterView.OnItemSelectedListener oncomboParentCategoryItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Category selectedItem = (Category) parent.getItemAtPosition(position);
            // Placeholder selections are ignored, including the one a spinner reports when its
            // adapter is first set. Picking the placeholder again leaves the subcategory spinner
            // enabled with its previous list.
            if (selectedItem.getId() != -1) {
                comboSubCategory.setEnabled(true);
                DataManager dataManager = new DataManager(CategoryList.this);
                // A fresh subcategory list is fetched for the chosen parent id, and a new adapter
                // replaces the old one, so the subcategory selection goes back to its placeholder
                // at position 0.
                List<Category> subCategories = dataManager.getSubCategories(selectedItem.getId());
                Category emptyChild = new Category();

                emptyChild.setId(-1);
                emptyChild.setName("Select Sub Category...");
                subCategories.add(0, emptyChild);

                CategoryAdapter subCategoriesAdapter = new CategoryAdapter(CategoryList.this, subCategories);
                comboSubCategory.setAdapter(subCategoriesAdapter);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    //endregion
}
