package converter.chinese.text.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts Chinese text between simplified and traditional characters, one character at a time,
 * with a table of nearly 800 common characters. Characters not in the table are kept as they are;
 * a simplified character with several traditional forms gets its most common one.
 */
public final class ChineseConverter {

    /** Simplified characters; the traditional form of SIMPLIFIED.charAt(i) is TRADITIONAL.charAt(i). */
    private static final String SIMPLIFIED =
            "万与专业丛东丝两严丧个丰临为丽举么义乌乐乔习乡书买乱争于亏云亚产亩亲亿仅从仑仓仪"
            + "们价众优伙会伞伟传伤伦伪体余佣侠侣侦侧侨俭债倾偿储儿兑党兰关兴兹养兽内冈册写军农"
            + "冯冲决况冻净凉减凑凤凭凯击凿刘则刚创删别刹刽剂剑剧劝办务动励劲劳势勋区医华协单卖"
            + "卢卫却厅历压厌厕厢厦厨县参双发变叙叶号叹吓吕吗启吴员呜咏响哑唤喷嘱团园围图圆圣场"
            + "坏块坚坛坝坟坠垄垒垦堕墙壮声壳处备复头夹夺奋奖妆妇妈娱娄婴婶学孙宁宝实宠审宪宫宽"
            + "宾寝对寻导寿将尔尘尝层属岁岂岛岭峡币师帐带帮并广庄庆库应废开异弃张弥弯弹强归当录"
            + "彻径忆忧怀态怜总恋恶恳悦惊惧惨惩愤愿戏战户执扩扫扬扰抚抛护报担拟拢拣拥择挂挡挣挤"
            + "挥损换据掷揽搂携摄摆摇撑敌数斋断无旧时旷显晋晒晓晕暂术机杀杂权条来杨极构枪标栋树"
            + "样档桥梦检楼横欢欧歼残毁毕气汇汉汤沟没沪泪泽洁浅测济浏浓涛润涨渊渔温游湾湿满滚滞"
            + "灭灯灵灾炉点炼烂烛烟热焕爱爷牵状犹狮独狭猎猪献玛环现琐电画畅疗疮疯盖盘睁矿码砖础"
            + "硕确碍礼祷祸离种积称稳穷窃竞笔笋笼筑签简类粮紧纠红约级纪纯纳纸纵纷线练组细织终绍"
            + "经结绕绘给络绝统继绩续维综绿缓编缘缩网罗罚职联聪肃肠肤肿胁胜脉脑脚脸腊舰艺节芦苏"
            + "苹范荐药莱获虑虚虫虽蚀蚂蛮补装见观规视览觉誉计订认讨让训议讯记讲许论设访证评识诉"
            + "词译试诗诚话诞询该详语误说请诸读课谁调谈谊谋谢谱贝负贡财责贤败货质贩贪购贯贴贵贷"
            + "费贺资赋赏赔赖赚赛赞赠赵赶趋跃践踪车轨转轮软轻载较辅辆辈辉输辞边达迁过迈运还这进"
            + "远违连迟适选递逻遗邓邮邻郑酱释鉴针钟钢钱铁铜银铺链销锁错锻镇长门闪闭问闯闲间闷闹"
            + "闻阅队阳阴阵阶际陆陈险随隐难雏雾静韦韩页顶项顺须顽顾顿预领频题颜额风飞饭饮饰饱饿"
            + "馆马驱驶驻驾验骑骗鱼鸟鸡鸣鸭麦黄齐龙龟后准几国账划赢斗营盐厂驴饺馒蚕绸缎衬袜裤卧"
            + "钥镜绳浇烫缝涂馈辑绑龄帅蓝钻灿烦烧岗纲钓钩铃铅铭锅锋锐锡锦镑闸阀阁阐颁颂颇颈颗颠"
            + "颤饥饼饶馅驰驳驼骂骄骤鲁鲜鹅鹤鹰尽里";

    private static final String TRADITIONAL =
            "萬與專業叢東絲兩嚴喪個豐臨爲麗舉麼義烏樂喬習鄉書買亂爭於虧雲亞產畝親億僅從侖倉儀"
            + "們價衆優夥會傘偉傳傷倫僞體餘傭俠侶偵側僑儉債傾償儲兒兌黨蘭關興茲養獸內岡冊寫軍農"
            + "馮衝決況凍淨涼減湊鳳憑凱擊鑿劉則剛創刪別剎劊劑劍劇勸辦務動勵勁勞勢勳區醫華協單賣"
            + "盧衛卻廳歷壓厭廁廂廈廚縣參雙發變敘葉號嘆嚇呂嗎啓吳員嗚詠響啞喚噴囑團園圍圖圓聖場"
            + "壞塊堅壇壩墳墜壟壘墾墮牆壯聲殼處備復頭夾奪奮獎妝婦媽娛婁嬰嬸學孫寧寶實寵審憲宮寬"
            + "賓寢對尋導壽將爾塵嘗層屬歲豈島嶺峽幣師帳帶幫並廣莊慶庫應廢開異棄張彌彎彈強歸當錄"
            + "徹徑憶憂懷態憐總戀惡懇悅驚懼慘懲憤願戲戰戶執擴掃揚擾撫拋護報擔擬攏揀擁擇掛擋掙擠"
            + "揮損換據擲攬摟攜攝擺搖撐敵數齋斷無舊時曠顯晉曬曉暈暫術機殺雜權條來楊極構槍標棟樹"
            + "樣檔橋夢檢樓橫歡歐殲殘毀畢氣匯漢湯溝沒滬淚澤潔淺測濟瀏濃濤潤漲淵漁溫遊灣溼滿滾滯"
            + "滅燈靈災爐點煉爛燭煙熱煥愛爺牽狀猶獅獨狹獵豬獻瑪環現瑣電畫暢療瘡瘋蓋盤睜礦碼磚礎"
            + "碩確礙禮禱禍離種積稱穩窮竊競筆筍籠築籤簡類糧緊糾紅約級紀純納紙縱紛線練組細織終紹"
            + "經結繞繪給絡絕統繼績續維綜綠緩編緣縮網羅罰職聯聰肅腸膚腫脅勝脈腦腳臉臘艦藝節蘆蘇"
            + "蘋範薦藥萊獲慮虛蟲雖蝕螞蠻補裝見觀規視覽覺譽計訂認討讓訓議訊記講許論設訪證評識訴"
            + "詞譯試詩誠話誕詢該詳語誤說請諸讀課誰調談誼謀謝譜貝負貢財責賢敗貨質販貪購貫貼貴貸"
            + "費賀資賦賞賠賴賺賽贊贈趙趕趨躍踐蹤車軌轉輪軟輕載較輔輛輩輝輸辭邊達遷過邁運還這進"
            + "遠違連遲適選遞邏遺鄧郵鄰鄭醬釋鑑針鍾鋼錢鐵銅銀鋪鏈銷鎖錯鍛鎮長門閃閉問闖閒間悶鬧"
            + "聞閱隊陽陰陣階際陸陳險隨隱難雛霧靜韋韓頁頂項順須頑顧頓預領頻題顏額風飛飯飲飾飽餓"
            + "館馬驅駛駐駕驗騎騙魚鳥雞鳴鴨麥黃齊龍龜後準幾國賬劃贏鬥營鹽廠驢餃饅蠶綢緞襯襪褲臥"
            + "鑰鏡繩澆燙縫塗饋輯綁齡帥藍鑽燦煩燒崗綱釣鉤鈴鉛銘鍋鋒銳錫錦鎊閘閥閣闡頒頌頗頸顆顛"
            + "顫飢餅饒餡馳駁駝罵驕驟魯鮮鵝鶴鷹盡裏";

    private static final Map<Character, Character> TO_TRADITIONAL = new HashMap<>();
    private static final Map<Character, Character> TO_SIMPLIFIED = new HashMap<>();

    static {
        for (int i = 0; i < SIMPLIFIED.length(); i++) {
            TO_TRADITIONAL.put(SIMPLIFIED.charAt(i), TRADITIONAL.charAt(i));
            TO_SIMPLIFIED.put(TRADITIONAL.charAt(i), SIMPLIFIED.charAt(i));
        }
    }

    private ChineseConverter() {
    }

    public static String toTraditional(String text) {
        return convert(text, TO_TRADITIONAL);
    }

    public static String toSimplified(String text) {
        return convert(text, TO_SIMPLIFIED);
    }

    private static String convert(String text, Map<Character, Character> table) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Character mapped = table.get(c);
            sb.append(mapped != null ? mapped : c);
        }
        return sb.toString();
    }
}
