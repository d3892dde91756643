/*
 * Shows one page of the personal-information collection list, chosen by the integer "type" extra
 * of the launching intent. initView binds the views, reads that type, and then calls loadItems.
 * loadItems sets the header text and fills the itemTitles array and infoList with one PersonalInfo
 * per row, each holding a purpose, a scene, a collection count and a look tag. Both are then
 * handed to a PersonalAdapter in mode 2. Counts come from SPUtils counters for type 0, are fixed
 * at zero for type 1, and are the sizes of the record lists PersonalInfoStore loads for types 2
 * and 3.
 */
package com.velvabex.aiwyc.ui.activity.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.manager.bean.PersonalInfo;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.adapter.PersonalAdapter;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Personal2Activity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleTv;
    private View backButton;

    private ListView listView;
    /**
     * Page selector read from the intent: 0 is basic user info, 1 usage records, 2 device content
     * reading, 3 device attributes. Any other value leaves itemTitles null and infoList empty.
     */
    int pageType;
    PersonalAdapter adapter;
    String[] itemTitles;
    /**
     * Starts empty and is only appended to by loadItems.
     */
    List<PersonalInfo> infoList = new ArrayList<>();

    private TextView nameTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal2;
    }

    /**
     * Back clicks go through onViewClicked, whose id check matches the back button this is
     * attached to, so the activity finishes.
     */
    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Looks up every view by id under the given root. It must run before anything touches nameTv,
     * titleTv, listView or rootLayout, and loadItems depends on it because it writes nameTv.
     */
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleTv = root.findViewById(R.id.m_title_tv);
        listView = root.findViewById(R.id.m_personal_lv);
        nameTv = root.findViewById(R.id.m_name_tv);

        backButton = root.findViewById(R.id.m_back_iv);
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    /**
     * Builds the rows for the current pageType. itemTitles lists row names in the same order the
     * PersonalInfo entries are appended; for example, on page 0 "手机号" is index 0 and personalInfo1
     * is added first.
     */
    private void loadItems() {
        if (pageType == 0) {
            nameTv.setText("用户基本信息");
            itemTitles = new String[]{
                    "手机号", "第三方登录账号"
            };

            //手机号
            int phoneCount = (Integer) SPUtils.get(PersonalInfoStore.USER_INFO_PHONE_KEY, 0);
            PersonalInfo personalInfo1 = new PersonalInfo();
            personalInfo1.objective = "使用目的：注册创建或绑定账号,完善网络身份标识";
            personalInfo1.scene = "使用场景：创建账号,客服服务";
            personalInfo1.collectNum = "收集情况：" + phoneCount + "次";
            personalInfo1.look = "userinfo_phone";
            infoList.add(personalInfo1);
            //第三方登录信息
            int thirdCount = (Integer) SPUtils.get(PersonalInfoStore.USER_INFO_THIRD_KEY, 0);
            PersonalInfo personalInfo2 = new PersonalInfo();
            personalInfo2.objective = "使用目的：利用第三方账号信息注册创建账号,完善网络身份标识";
            personalInfo2.scene = "使用场景：第三方账号注册/登录";
            personalInfo2.collectNum = "收集情况：" + thirdCount + "次";
            personalInfo2.look = "userinfo_third";
            infoList.add(personalInfo2);

        } else if (pageType == 1) {
            nameTv.setText("使用记录");
            itemTitles = new String[]{
                    "写作作品", "订单信息"
            };
            //写作作品
            PersonalInfo personalInfo1 = new PersonalInfo();
            personalInfo1.objective = "使用目的：文字合成服务，售后服务";
            personalInfo1.scene = "使用场景：制作作品时收集使用的参数信息、文本内容以进行准确的智能写作合成；若用户制作有问题，可根据制作信息联系客服对接优化。";
            // Usage-record counts are fixed text rather than read from storage.
            personalInfo1.collectNum = "收集情况：0次";
            personalInfo1.look = "peiyin";
            infoList.add(personalInfo1);
            //订单信息
            PersonalInfo personalInfo2 = new PersonalInfo();
            personalInfo2.objective = "使用目的：每次提交支付时生成订单供用户查看；若订单有疑问可根据订单信息联系客服咨询确认。";
            personalInfo2.scene = "使用场景：历史订单保存和展示，售后服务";
            personalInfo2.collectNum = "收集情况：0次";
            personalInfo2.look = "consume";
            infoList.add(personalInfo2);
        } else if (pageType == 2) {
            nameTv.setText("设备内容读取");
            itemTitles = new String[]{
                    "设备剪切板内容读取"
            };
            //剪切板
            PersonalInfo personalInfo1 = new PersonalInfo();
            personalInfo1.objective = "使用目的：创作文案时对文案进行粘贴";
            personalInfo1.scene = "使用场景：对创作文案进行复制";
            // The count is the number of records the store loads under this key; for example,
            // three saved clipboard reads give "收集情况：3次".
            Integer jjbCount = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.CLIPBOARD_KEY).size();
            personalInfo1.collectNum = "收集情况：" + jjbCount + "次";
            personalInfo1.look = "history";
            // Only store-backed rows on pages 2 and 3 get a key, which names the PersonalInfoStore
            // list behind their "history" look value. Rows on pages 0 and 1 leave it unset.
            personalInfo1.key = PersonalInfoStore.CLIPBOARD_KEY;
            infoList.add(personalInfo1);

        } else if (pageType == 3) {
            nameTv.setText("设备属性信息");
            // Ten titles, matched in order by the ten entries added below, from hardware model
            // through system log.
            itemTitles = new String[]{
                    "硬件型号(Model)", "操作系统版本", "SN", "OAID", "AndroidID",
                    "App安装信息", "分辨率", "登录IP信息", "运营商", "系统日志"
            };
            //硬件型号
            PersonalInfo personalInfo1 = new PersonalInfo();
            personalInfo1.objective = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            personalInfo1.scene = "使用场景：APP稳定运行";
            // Each device attribute row follows the same pattern: the size of the store's list for
            // its key becomes the count, and the same key is attached to the row.
            Integer model = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.MODEL_KEY).size();
            personalInfo1.collectNum = "收集情况：" + model + "次";
            personalInfo1.look = "history";
            personalInfo1.key = PersonalInfoStore.MODEL_KEY;
            infoList.add(personalInfo1);

            //操作系统版本
            PersonalInfo personalInfo2 = new PersonalInfo();
            personalInfo2.objective = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            personalInfo2.scene = "使用场景：APP稳定运行";
            Integer versionTimes = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.SYSTEM_VERSION_KEY).size();
            personalInfo2.collectNum = "收集情况：" + versionTimes + "次";
            personalInfo2.look = "history";
            personalInfo2.key = PersonalInfoStore.SYSTEM_VERSION_KEY;
            infoList.add(personalInfo2);

            //SN
            PersonalInfo personalInfo3 = new PersonalInfo();
            personalInfo3.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            personalInfo3.scene = "使用场景：APP安全运行";
            Integer snTimes = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.SN_ALT_KEY).size();
            personalInfo3.collectNum = "收集情况：" + snTimes + "次";
            personalInfo3.look = "history";
            personalInfo3.key = PersonalInfoStore.SN_ALT_KEY;
            infoList.add(personalInfo3);

            //OAID
            PersonalInfo personalInfo4 = new PersonalInfo();
            personalInfo4.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            personalInfo4.scene = "使用场景：APP安全运行";
            Integer oaidTimes = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.OAID_ALT_KEY).size();
            personalInfo4.collectNum = "收集情况：" + oaidTimes + "次";
            personalInfo4.look = "history";
            personalInfo4.key = PersonalInfoStore.OAID_ALT_KEY;
            infoList.add(personalInfo4);

            //AndroidID
            PersonalInfo personalInfo5 = new PersonalInfo();
            personalInfo5.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            personalInfo5.scene = "使用场景：APP安全运行";
            Integer idTimes = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.ANDROID_ID_ALT_KEY).size();
            personalInfo5.collectNum = "收集情况：" + idTimes + "次";
            personalInfo5.look = "history";
            personalInfo5.key = PersonalInfoStore.ANDROID_ID_ALT_KEY;
            infoList.add(personalInfo5);

            //App安装信息
            PersonalInfo personalInfo6 = new PersonalInfo();
            personalInfo6.objective = "使用目的：第三方应用安装信息判断。";
            personalInfo6.scene = "使用场景：联系客服、导出作品时";
            Integer appTimes = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.PACKAGE_INFO_KEY).size();
            personalInfo6.collectNum = "收集情况：" + appTimes + "次";
            personalInfo6.look = "history";
            personalInfo6.key = PersonalInfoStore.PACKAGE_INFO_KEY;
            infoList.add(personalInfo6);

            //分辨率
            PersonalInfo personalInfo7 = new PersonalInfo();
            personalInfo7.objective = "使用目的：界面布局适配，提升视觉体验。";
            personalInfo7.scene = "使用场景：APP稳定运行";
            Integer displayTimes = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.SCREEN_DISPLAY_KEY).size();
            personalInfo7.collectNum = "收集情况：" + displayTimes + "次";
            personalInfo7.look = "history";
            personalInfo7.key = PersonalInfoStore.SCREEN_DISPLAY_KEY;
            infoList.add(personalInfo7);

            //IP地址
            PersonalInfo personalInfo8 = new PersonalInfo();
            personalInfo8.objective = "使用目的：判断账号状态，进行安全校验，数据分析。";
            personalInfo8.scene = "使用场景：APP安全运行";
            Integer ipTimes = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.IP_INFO_KEY).size();
            personalInfo8.collectNum = "收集情况：" + ipTimes + "次";
            personalInfo8.look = "history";
            personalInfo8.key = PersonalInfoStore.IP_INFO_KEY;
            infoList.add(personalInfo8);

            //运营商
            PersonalInfo personalInfo9 = new PersonalInfo();
            personalInfo9.objective = "使用目的：判断网络状态，统计运营商分布以做产品适配，提升用户体验。";
            personalInfo9.scene = "使用场景：APP稳定运行";
            Integer wifiTimes = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.WIFI_STATUS_KEY).size();
            personalInfo9.collectNum = "收集情况：" + wifiTimes + "次";
            personalInfo9.look = "history";
            personalInfo9.key = PersonalInfoStore.WIFI_STATUS_KEY;
            infoList.add(personalInfo9);

            //系统日志
            PersonalInfo personalInfo10 = new PersonalInfo();
            personalInfo10.objective = "使用目的：分析应用运行情况，提升服务稳定性。";
            personalInfo10.scene = "使用场景：应用崩溃时";
            Integer systemLogTimes = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.SYSTEM_LOG_KEY).size();
            personalInfo10.collectNum = "收集情况：" + systemLogTimes + "次";
            personalInfo10.look = "history";
            personalInfo10.key = PersonalInfoStore.SYSTEM_LOG_KEY;
            infoList.add(personalInfo10);
        }
    }

    @Override
    protected void initView() {
        // Views are found through the window's decor view, so the content layout must already be
        // in the window here.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);

        titleTv.setText("个人信息收集清单");
        // A missing extra defaults to 0, the basic user info page.
        pageType = getIntent().getIntExtra("type", 0);
        // Must come after pageType is read and before the adapter setup, since it produces the
        // titles and rows handed over below.
        loadItems();

        adapter = new PersonalAdapter(this);
        adapter.setTitles(itemTitles);
        // Mode 2 here, whereas the category lists in PersonalActivity use mode 1.
        adapter.setMode(2);
        adapter.setInfos(infoList);
        listView.setAdapter(adapter);
    }

    /**
     * Only the back button id ends the activity; any other view passed in is ignored.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }
}
