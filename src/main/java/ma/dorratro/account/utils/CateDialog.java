/*
 * A bottom dialog with two wheels for picking a category and one of its subcategories, named
 * province and city in the code. initProvinceDatas turns the Category list into name and code
 * arrays plus maps from a category's name or code to its subcategory arrays. Changing the first
 * wheel runs updateCities, which refills the second wheel, and changing the second runs
 * updateAreas; both keep the current names and codes. Confirm hands the two names and two codes to
 * SelectedListener and closes the dialog. With static isFirst set true before construction, the
 * first updateCities preselects the names passed to the constructor.
 */
package ma.dorratro.account.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.wheel.adapters.ArrayWheelAdapter;
import ma.dorratro.account.entity.Cate;
import ma.dorratro.account.entity.Category;
import ma.dorratro.account.view.OnWheelChangedListener;
import ma.dorratro.account.view.WheelView;

public class CateDialog implements OnWheelChangedListener, View.OnClickListener {
    private final Activity        mActivity;
    private View                mDialgView;
    private WheelView           mViewProvince;
    private WheelView           mViewCity;
    private TextView            btn_cancel_city;
    private TextView            mBtnConfirm;
    public SelectedListener     mSelectedListener;

    private List<Category>      list = new ArrayList<>();

    private Dialog mDialog;

    protected String ProviceName;
    protected String CityName;

    /**
     * Current province name
     */
    protected String            mCurrentProviceName;
    /**
     * Current city name
     */
    protected String            mCurrentCityName;
    /**
     * Current province code
     */
    protected String            mCodeProviceName;
    /**
     * Current city code
     */
    protected String            mCodeCityName;

    /**
     * All provinces
     */
    protected String[]          mProvinceDatas;
    protected String[] 			mProvinceCodes;
    /**
     * * key - province values - cities
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    protected Map<String, String[]> mCitisCodeMap  = new HashMap<String, String[]>();
    /**
     * * key - city values - districts
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

    /**
     * key - district values - zipcode
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    /**
     * Static, so shared by all instances; onChanged clears isFirst as soon as the first wheel
     * moves.
     */
    public static String          currentProvice;
    public static String          currentCity;
    public static boolean         isFirst          = false;
    
    /**
     * A null list passes the first check but fails at size() with NullPointerException; an empty
     * list gives empty arrays.
     */
    protected void initProvinceDatas(List<Category> provinceList) {
        if (provinceList != null && !provinceList.isEmpty()) {
            mCurrentProviceName = provinceList.get(0).getCategoryName();
        }
        // 所有省
        mProvinceDatas = new String[provinceList.size()];
        mProvinceCodes=new String[provinceList.size()];
        for (int i = 0; i < provinceList.size(); i++) {
            // 遍历所有省的数据
            mProvinceDatas[i] = provinceList.get(i).getCategoryName();
            mProvinceCodes[i] = provinceList.get(i).getCategoryCode();
            List<Cate> cityList = provinceList.get(i).getCate();
            
            // Categories without subcategories get no map entry, and updateCities then shows a
            // single blank item for them.
            if (cityList == null || cityList.size() == 0) {
            } else {
                String[] cityNames = new String[cityList.size()];
                String[] cityCdoes = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getCateName();
                    cityCdoes[j] = cityList.get(j).getCateCode();
                    // The same arrays are stored again on each pass with the same keys, so the
                    // result is one entry per category; a repeated category name or code keeps the
                    // later category's subcategories.
                    mCitisDatasMap.put(provinceList.get(i).getCategoryName(), cityNames);
                    mCitisCodeMap.put(provinceList.get(i).getCategoryCode(),cityCdoes);
                }
            }
        }
    }

    // 初始化构造函数
    public CateDialog(Activity act, List<Category> list, String nameProvince, String nameCity) {
        mActivity = act;
        this.list = list;
        this.ProviceName = nameProvince;
        this.CityName = nameCity;
        // The order matters: the views must exist before listeners attach and data is loaded.
        initDialog();
        setUpViews();
        setUpListener();
        setUpData(list);
    }

    private void initDialog() {
        mDialog = new Dialog(mActivity, R.style.mask_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialgView = View.inflate(mActivity, R.layout.dialog_city_selector, null);
        // The content spans the full display width.
        mDialog.setContentView(mDialgView, new RelativeLayout.LayoutParams(mActivity
                .getWindowManager().getDefaultDisplay().getWidth(), RelativeLayout.LayoutParams.MATCH_PARENT));
        mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottom_out_style);
    }

    /**
     * 初始化控件
     */
    private void setUpViews() {
        mViewProvince   = (WheelView) mDialgView.findViewById(R.id.id_province);
        mViewCity       = (WheelView) mDialgView.findViewById(R.id.id_city);
        btn_cancel_city = (TextView) mDialgView.findViewById(R.id.btn_cancel_city);
        mBtnConfirm     = (TextView) mDialgView.findViewById(R.id.btn_confirm);
    }

    /**
     * 初始化监听器
     */
    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        btn_cancel_city.setOnClickListener(this);
    }

    /**
     * 初始化数据
     * 
     * @param list 需要的数据源
     */
    private void setUpData(List<Category> list) {
        initProvinceDatas(list);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        updateCities();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
        	// Cleared so later moves of the first wheel do not jump back to the preselected names.
        	isFirst = false;
            updateCities();
        } else {
            updateAreas();
        }
    }

    private void updateAreas() {
        // Reads the second wheel's index and takes the name and code at that position for the
        // current category.
        if (mViewCity != null || !"".equals(mViewCity)) {
            int pCurrent = mViewCity.getCurrentItem();
            String[] cityNames = mCitisDatasMap.get(mCurrentProviceName);
            String[] cityCodes = mCitisCodeMap.get(mCodeProviceName);
            // Stops when the current category has no subcategories, leaving the earlier city name
            // and code in place.
            if (cityNames == null || cityCodes == null) {
                return;
            }
            mCurrentCityName = cityNames[pCurrent];     
            mCodeCityName=cityCodes[pCurrent];
            String[] areas = mDistrictDatasMap.get(mCurrentCityName);
            if (areas == null) {
                areas = new String[] { "" };
            }
        }
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        if (mViewProvince != null || !"".equals(mViewProvince)) {
            int pCurrent = mViewProvince.getCurrentItem();
            // Needs at least one category: with an empty list the arrays have length 0 and this
            // index throws.
            mCurrentProviceName = mProvinceDatas[pCurrent];
            mCodeProviceName=mProvinceCodes[pCurrent];
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            if (cities == null) {
                cities = new String[] { "" };
            }
            mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, cities));
            if (isFirst) {
                // Matches by name; for a matching category it moves both wheels and records the
                // names and codes of the requested category and subcategory.
                for (int j = 0; j < list.size(); j++) { // 省份
                    if (list.get(j).getCategoryName().equals(ProviceName)) {
                    	mViewProvince.setCurrentItem(j);
                    	mCurrentProviceName=list.get(j).getCategoryName();
                    	mCodeProviceName=list.get(j).getCategoryCode();
                        for (int k = 0; k < list.get(j).getCate().size(); k++) {
                            if (list.get(j).getCate().get(k).getCateName().equals(CityName)) {
                            	mViewCity.setCurrentItem(k);
                            	mCurrentCityName=list.get(j).getCate().get(k).getCateName();
                            	mCodeCityName=list.get(j).getCate().get(k).getCateCode();
                            }
                        }
                    }
                }
            } else {
                // The subcategory name and code are taken at the second wheel's index k when k is
                // in range, and the wheel is then moved back to 0.
                int j = mViewProvince.getCurrentItem();
                mCurrentProviceName=list.get(j).getCategoryName();
                mCodeProviceName=list.get(j).getCategoryCode();
                List<Cate> currentCitys = list.get(j).getCate();
                int k = mViewCity.getCurrentItem();
                if (currentCitys != null && k < currentCitys.size()) {
                    mCurrentCityName = currentCitys.get(k).getCateName();
                    mCodeCityName=currentCitys.get(k).getCateCode();
                }
                mViewCity.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // With no listener set, confirm only closes the dialog.
                if (mSelectedListener != null) {
                    mSelectedListener.selected(mCurrentProviceName, mCurrentCityName,mCodeProviceName,mCodeCityName);

                }
                dismiss();
                break;
            case R.id.btn_cancel_city:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void show() {
        if (mDialog == null) {
            throw new RuntimeException("Do not create Dialog!");
        }

        mDialog.show();
    }

    public void dismiss() {
        // Dismisses only a showing dialog, so repeat calls do nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setOnSelectedListener(SelectedListener listener) {
        mSelectedListener = listener;
    }

    public interface SelectedListener {
        void selected(String province, String city,String code,String codecity);
    }
}
