/*
 * Shows two kinds of location picker and reports the choice as text through CityNameInterface. The
 * one shared instance keeps three parallel lists addressed by the same indexes: province names,
 * the city names of each province, and the district names of each city. loadCitiesFromAssets fills
 * all three from a bundled JSON asset for a three-level picker. showNearbyCityPicker refills only
 * provinceNames for a one-level list built from server city results. The selection callbacks read
 * the lists when a choice is made, so changes made while a picker is open affect what is reported.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.mobile.show.AllAreaBean;
import com.welnotix.android.activity.mobile.show.CityNameInterface;
import com.welnotix.android.cloudapi.result.CityRoomResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityUtils {

    // 省
    ArrayList<String> provinceNames = new ArrayList<>();
    // 市
    ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    // 区
    ArrayList<ArrayList<ArrayList<String>>> districtNames = new ArrayList<>();

    public static CityUtils getInstance() {
        return CityHelper.instance;
    }

    /**
     * 显示城市选择控件（读取AllCity.json文件填入数据）
     *
     * @param context            上下文
     * @param cityNameInterface 选择城市回调
     */
    public void loadCitiesFromAssets(final Context context, final CityNameInterface cityNameInterface) {
        OptionsPickerView pvOptions;
        try {

            // 获取AllCity.json文件的输入流
            InputStream inputStream = context.getAssets().open("AllCity.json");
            // 创建相应大小的字节数组
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            // 读取文件
            inputStream.read(buffer);
            // 关闭输入流
            inputStream.close();
            // 解析字节数组
            String json = new String(buffer, "GBK");

            // The asset was decoded as GBK just above, so it must be stored in that encoding for
            // the names to come out right.
            AllAreaBean allAreaBean = JSONUtils.fromJson(json, AllAreaBean.class);

            // For province i, cityNames[i] holds its city names and districtNames[i][c] holds the
            // districts of city c. One index triple (i, c, d) from the picker therefore names a
            // province, a city and a district.
            provinceNames.clear();
            cityNames.clear();
            districtNames.clear();
            for (int i = 0; i < allAreaBean.getProvince().size(); i++) {// 遍历省份

                provinceNames.add(allAreaBean.getProvince().get(i).getName());// 省份的name

                ArrayList<ArrayList<String>> cityList = new ArrayList<>();// 城市列表添加了区

                ArrayList<String> city_AreaList = new ArrayList<>();// 城市名列表

                for (int c = 0; c < allAreaBean.getProvince().get(i).getCity().size(); c++) {// 遍历该省份的所有城市

                    city_AreaList.add(allAreaBean.getProvince().get(i).getCity().get(c).getName());// 添加城市

                    // 区域数据
                    ArrayList<String> district_AreaList = (ArrayList<String>) allAreaBean.getProvince().get(i).getCity().get(c).getArea();

                    cityList.add(district_AreaList);// 添加当前城市的区列表
                }

                districtNames.add(cityList);// 添加城市列表（存入区）

                cityNames.add(city_AreaList);
            }


            pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void a(int options1, int option2, int options3, View v) {
                    // 返回的分别是三个级别的选中位置
                    String city = "";
                    // 省名与市名相同时只拼接省和区
                    if (provinceNames.get(options1).equals(cityNames.get(options1).get(option2))) {
                        // When the province and the chosen city have the same name, the city is
                        // left out. Example: province A, city A, district X gives "A X  ", and
                        // province A, city B, district X gives "A B X  ". Both forms end in two
                        // spaces.
                        city = provinceNames.get(options1) + " "
                                + districtNames.get(options1).get(option2).get(options3)+"  ";
                    } else {
                        city = provinceNames.get(options1) + " "
                                + cityNames.get(options1).get(option2) + " "
                                + districtNames.get(options1).get(option2).get(options3)+"  ";
                    }
                    cityNameInterface.onCitySelected(city);
                }
            }).c("城市选择").j(context.getResources().getColor(R.color.blue))
                    .k(context.getResources().getColor(R.color.blue)).i(20).a();
            pvOptions.a(provinceNames, cityNames, districtNames);
            pvOptions.e();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void showNearbyCityPicker(Context context, List<CityRoomResult.City> listInfo, CityNameInterface cityNameInterface) {

        // Returns early only when both arguments are null. An exception thrown while the picker is
        // built is caught below, and nothing further happens.
        if (context == null && listInfo == null)
            return;

        try {
            // Clearing replaces whatever loadCitiesFromAssets stored here. cityNames and
            // districtNames are left as they are, and this picker receives null for its second and
            // third levels.
            provinceNames.clear();
            provinceNames.add("附近");
            // Each entry is the city id, two spaces, then the online count: id X with count 5
            // becomes "X  (5人在线)". The first entry is the fixed label added above.
            for (CityRoomResult.City city : listInfo)
                provinceNames.add(city.getId() + "  (" + city.getCount() + "人在线)");

            Typeface tfBold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void a(int option1, int option2, int option3, View v) {
                    //返回的分别是选中的具体信息id
                    String position = provinceNames.get(option1);
                    if (!StringUtils.isEmpty(position)) {
                        // Splitting on the two-space separator gives back the id, so "X  (5人在线)"
                        // yields X. The fixed first label has no separator and is returned whole.
                        String[] tx = position.split("  ");
                        cityNameInterface.onCitySelected(tx[0]);
                    }
                }
            }).j(context.getResources().getColor(com.faceunity.R.color.transparent)).a(2F).b("取消")
                    .a("确认")
                    .a(context.getResources().getColor(R.color.color_plaza_item_hint))
                    .a(context.getResources().getColor(com.faceunity.R.color.color_txt_purple))
                    .k(context.getResources().getColor(com.faceunity.R.color.color_txt_dark_gray)).i(20).a(tfBold).a();
            pvOptions.b(provinceNames, null, null);
            pvOptions.e();
        } catch (Exception e) {

        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * initialisation makes sure only one is created.
     */
    private static class CityHelper {
        private static CityUtils instance = new CityUtils();
    }
}
