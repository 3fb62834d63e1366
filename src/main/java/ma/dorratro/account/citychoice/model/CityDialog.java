/*
 * Shows a bottom-anchored dialog with two wheels, one of provinces and one of the cities in the
 * selected province, filled from a list of Provinces. The constructor must run initDialog,
 * setUpViews, setUpListener and setUpData in that order, because the wheels are found in the
 * inflated dialog view and data is loaded only once they exist and listen. Turning the province
 * wheel rebuilds the city wheel, and turning the city wheel records the chosen city. The current
 * names and codes sit in shared fields that the confirm button passes to a SelectedListener.
 */
package ma.dorratro.account.citychoice.model;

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
import ma.dorratro.account.entity.City;
import ma.dorratro.account.entity.Provinces;
import ma.dorratro.account.view.OnWheelChangedListener;
import ma.dorratro.account.view.WheelView;

public class CityDialog implements OnWheelChangedListener, View.OnClickListener {
    private final Activity mActivity;
    private Dialog mDialog;
    private View mDialgView;

    private TextView btn_cancel_city;
    private TextView mBtnConfirm;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    /**
     * updateCities indexes this list by the province wheel position; that works because
     * mProvinceDatas is built from the same list in the same order.
     */
    private List<Provinces> list = new ArrayList<Provinces>();

    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCodeProviceName;
    protected String mCodeCityName;

    protected String[] mProvinceDatas;
    protected String[] mProvinceCodes;
    /**
     * City names are keyed by province name and city codes by province code; a province without
     * cities gets no entry, so get returns null for it.
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    protected Map<String, String[]> mCitisCodeMap = new HashMap<String, String[]>();
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    public SelectedListener mSelectedListener;
    /**
     * Static, so every dialog shares it. This class only clears it, on a province change, so
     * preselecting the names given to the constructor happens only if it was set true elsewhere
     * before construction.
     */
    public static boolean isFirst;
    protected String ProviceName;
    protected String CityName;

    public static String currentProvice, currentCity;

    public CityDialog(Activity act, List<Provinces> list, String nameProvince, String nameCity) {
        this.mActivity = act;
        this.list = list;
        ProviceName = nameProvince;
        CityName = nameCity;
        initDialog();
        setUpViews();
        setUpListener();
        setUpData(list);
    }

    /**
     * 解析省市数据
     */

    protected void initProvinceDatas(List<Provinces> provinceList) {

        // The guard covers only reading the first name; an empty list gives zero-length arrays and
        // leaves mCurrentProviceName unset.
        if (provinceList != null && !provinceList.isEmpty()) {
            mCurrentProviceName = provinceList.get(0).name;
        }
        mProvinceDatas = new String[provinceList.size()];
        mProvinceCodes = new String[provinceList.size()];
        for (int i = 0; i < provinceList.size(); i++) {
            // 遍历所有省的数据
            mProvinceDatas[i] = provinceList.get(i).name;
            mProvinceCodes[i] = provinceList.get(i).code;
            List<City> cityList = provinceList.get(i).child;
            if (cityList == null || cityList.size() == 0) {
                // do nothing
            } else {
                String[] cityNames = new String[cityList.size()];
                String[] cityCdoes = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).name;
                    cityCdoes[j] = cityList.get(j).code;
                    // Putting inside the inner loop stores the same array each time, so each map
                    // ends with one array per province; two provinces with the same name or code
                    // overwrite each other's entry.
                    mCitisDatasMap.put(provinceList.get(i).name, cityNames);
                    mCitisCodeMap.put(provinceList.get(i).code, cityCdoes);
                }
            }
        }
    }

    /**
     * 对Dialog的一些初始化
     */
    private void initDialog() {
        mDialog = new Dialog(mActivity, R.style.mask_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialgView = View.inflate(mActivity, R.layout.dialog_city_selector, null);
        // The width is the screen width of the default display and the height fills the parent;
        // with the BOTTOM gravity below, the sheet rises from the bottom edge.
        mDialog.setContentView(mDialgView, new RelativeLayout.LayoutParams(mActivity.getWindowManager().getDefaultDisplay().getWidth(), RelativeLayout.LayoutParams.MATCH_PARENT));
        mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottom_out_style);

    }

    /**
     * 初始化控件
     */
    private void setUpViews() {
        mViewProvince = (WheelView) mDialgView.findViewById(R.id.id_province);
        mViewCity = (WheelView) mDialgView.findViewById(R.id.id_city);
        btn_cancel_city = (TextView) mDialgView.findViewById(R.id.btn_cancel_city);
        mBtnConfirm = (TextView) mDialgView.findViewById(R.id.btn_confirm);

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
     */
    private void setUpData(List<Provinces> list) {
        initProvinceDatas(list);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        // Fills the city wheel for the province at the wheel's current position, which is the
        // first one at this point.
        updateCities();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Any other change comes from the city wheel, the only other wheel registered with this
        // listener.
        if (wheel == mViewProvince) {
            isFirst = false;
            updateCities();
        } else {
            updateAreas();
        }
    }

    /**
     * 根据当前的市，更新选中的市信息
     */
    private void updateAreas() {
        if (mViewCity == null && "".equals(mViewCity)) {

        } else {
            int pCurrent = mViewCity.getCurrentItem();
            // pCurrent indexes both arrays, which line up because the same loop filled them; if
            // either lookup misses, the previous city name and code stay.
            String[] cityNames = mCitisDatasMap.get(mCurrentProviceName);
            String[] cityCodes = mCitisCodeMap.get(mCodeProviceName);
            if (cityNames != null && cityCodes != null) {
                mCurrentCityName = cityNames[pCurrent];
                mCodeCityName = cityCodes[pCurrent];
            }
            String[] areas = mDistrictDatasMap.get(mCurrentCityName);

            if (areas == null) {
                areas = new String[]{""};
            }
        }
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        if (mViewProvince == null && "".equals(mViewProvince)) {

        } else {
            int pCurrent = mViewProvince.getCurrentItem();
            // The name and code are read at the same index, so the code fields always match the
            // province shown.
            mCurrentProviceName = mProvinceDatas[pCurrent];
            mCodeProviceName = mProvinceCodes[pCurrent];
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            if (cities == null) {
                // A single empty entry keeps the city wheel showing one blank row for a province
                // without cities.
                cities = new String[]{""};
            }
            mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, cities));

            if (isFirst) {
                for (int i = 0; i < list.size(); i++) {
                    // Matching is by exact equality; when nothing matches, the wheels and fields
                    // keep what the lines above set.
                    if (list.get(i).getName().equals(ProviceName)) {
                        mViewProvince.setCurrentItem(i);
                        mCurrentProviceName = list.get(i).getName();
                        mCodeProviceName = list.get(i).getCode();
                        // The null check in the loop condition lets a province without cities
                        // match without reading its child list.
                        for (int j = 0; list.get(i).getChild() != null && j < list.get(i).getChild().size(); j++) {
                            if (list.get(i).getChild().get(j).name.equals(CityName)) {
                                mViewCity.setCurrentItem(j);
                                mCurrentCityName = list.get(i).getChild().get(j).name;
                                mCodeCityName = list.get(i).getChild().get(j).code;
                            }
                        }
                    }
                }
            } else {
                int i = mViewProvince.getCurrentItem();
                // Indexes list directly by the wheel position, relying on the wheel entries having
                // been built from this same list.
                mCurrentProviceName =list.get(i).getName();
                mCodeProviceName = list.get(i).getCode();
                List<City> currentCitys = list.get(i).getChild();
                int j = mViewCity.getCurrentItem();
                // The city index is read before the wheel is reset; the size check keeps it inside
                // the new province's cities, and when it is out of range the previous city name
                // and code remain.
                if (currentCitys != null && j < currentCitys.size()) {
                    mCurrentCityName = currentCitys.get(j).getName();
                    mCodeCityName = currentCitys.get(j).getCode();
                }
                mViewCity.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The values are passed as they stand, so a province without cities can report a
                // city chosen under an earlier province, or null if no city was ever set.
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
        // The constructor always calls initDialog, so a constructed instance already has mDialog
        // set.
        if (mDialog == null) {
            throw new RuntimeException("Do not create Dialog!");
        }
        mDialog.show();
    }

    public void dismiss() {
        // The isShowing check makes dismiss do nothing on a dialog that is already closed.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setOnSelectedListener(SelectedListener l) {
        mSelectedListener = l;
    }

    public static interface SelectedListener {
        /**
         * The two names come first, then the two codes, each in province-then-city order.
         */
        void selected(String provinceName, String cityName,String provinceCode,String cityCode);
    }

}
