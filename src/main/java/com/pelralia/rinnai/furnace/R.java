package com.pelralia.rinnai.furnace;

public final class R {

    public static final class anim {
        private anim() {
        }
    }

    public static final class animator {
        private animator() {
        }
    }

    public static final class array {
        private array() {
        }
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class bool {
        private bool() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        public static final int aSdv = 2131296272;
        public static final int about = 2131296273;
        public static final int action_button = 2131296326;
        public static final int action_message = 2131296335;
        public static final int action_message_sub = 2131296336;
        public static final int action_text = 2131296341;
        public static final int add = 2131296345;
        public static final int addRentBtn = 2131296346;
        public static final int addRoomTv = 2131296347;
        public static final int addTimeBtn = 2131296348;
        public static final int add_device = 2131296349;
        public static final int add_user = 2131296350;
        public static final int address = 2131296351;
        public static final int address_disp = 2131296352;
        public static final int allCheck = 2131296361;
        public static final int allCnt = 2131296362;
        public static final int am_timer = 2131296365;
        public static final int anti_freeze_light = 2131296371;
        public static final int applayTv = 2131296375;
        public static final int applyBtn = 2131296376;
        public static final int applyNoBtn = 2131296377;
        public static final int apply_btn = 2131296378;
        public static final int apply_btn_n = 2131296379;
        public static final int auth_one = 2131296389;
        public static final int auth_three = 2131296390;
        public static final int auth_two = 2131296391;
        public static final int avatar = 2131296396;
        public static final int bSdv = 2131296397;
        public static final int back_button = 2131296398;
        public static final int bath_icon = 2131296406;
        public static final int bath_icon_text = 2131296407;
        public static final int bath_layout = 2131296408;
        public static final int behavior_holder = 2131296417;
        public static final int bgImg = 2131296420;
        public static final int bgRel = 2131296421;
        public static final int bindDevLayout = 2131296424;
        public static final int ble_err = 2131296426;
        public static final int blur_bkg = 2131296428;
        public static final int boiler_icon = 2131296430;
        public static final int boiler_text = 2131296432;
        public static final int bottom_bar = 2131296435;
        public static final int bottom_shadow = 2131296438;
        public static final int btn0 = 2131296443;
        public static final int btn1 = 2131296444;
        public static final int btn2 = 2131296445;
        public static final int btn3 = 2131296446;
        public static final int btn4 = 2131296447;
        public static final int btn5 = 2131296448;
        public static final int btn6 = 2131296449;
        public static final int btn7 = 2131296450;
        public static final int btn8 = 2131296451;
        public static final int btnCancel = 2131296452;
        public static final int btnConfirm = 2131296453;
        public static final int buringIcon = 2131296458;
        public static final int buringImg = 2131296459;
        public static final int burning = 2131296460;
        public static final int burningImg = 2131296461;
        public static final int burning_icon = 2131296462;
        public static final int burning_text = 2131296463;
        public static final int button_0 = 2131296465;
        public static final int button_1 = 2131296466;
        public static final int button_cycle_reservation = 2131296467;
        public static final int button_mode_selector = 2131296468;
        public static final int button_mode_selector_text = 2131296469;
        public static final int button_priority = 2131296470;
        public static final int button_standard_cycle = 2131296471;
        public static final int button_temporary_cycle = 2131296472;
        public static final int button_view = 2131296473;
        public static final int cSdv = 2131296474;
        public static final int callPhone = 2131296480;
        public static final int cancelCallPhone = 2131296481;
        public static final int cancel_btn = 2131296483;
        public static final int cblife = 2131296486;
        public static final int centerImg = 2131296488;
        public static final int centre_circle = 2131296491;
        public static final int cflife = 2131296492;
        public static final int checkBox = 2131296496;
        public static final int checkImg = 2131296497;
        public static final int check_icon = 2131296498;
        public static final int checkbox = 2131296499;
        public static final int city = 2131296509;
        public static final int clarifier = 2131296510;
        public static final int client_layout = 2131296514;
        public static final int clock1 = 2131296524;
        public static final int clock2 = 2131296525;
        public static final int clock3 = 2131296526;
        public static final int clock4 = 2131296527;
        public static final int clock5 = 2131296528;
        public static final int code_deleter = 2131296536;
        public static final int code_inputer = 2131296537;
        public static final int color_wave = 2131296546;
        public static final int config_log = 2131296550;
        public static final int confirm_btn = 2131296551;
        public static final int connect_btn = 2131296559;
        public static final int content = 2131296567;
        public static final int content_html = 2131296570;
        public static final int content_panel = 2131296572;
        public static final int content_panel_list = 2131296573;
        public static final int control_fast_water = 2131296580;
        public static final int control_heating_change = 2131296581;
        public static final int control_heating_change_text = 2131296582;
        public static final int control_model_ordinary_on = 2131296587;
        public static final int control_out = 2131296589;
        public static final int control_out_text = 2131296590;
        public static final int control_room = 2131296591;
        public static final int control_room_text = 2131296592;
        public static final int control_save = 2131296593;
        public static final int control_save_text = 2131296594;
        public static final int control_timer = 2131296595;
        public static final int control_timer_set = 2131296596;
        public static final int control_timer_set_text = 2131296597;
        public static final int control_timer_text = 2131296598;
        public static final int controller = 2131296599;
        public static final int coordinator_layout = 2131296601;
        public static final int coreCnt = 2131296602;
        public static final int cost_form_toolbar = 2131296606;
        public static final int cost_g = 2131296607;
        public static final int cost_total = 2131296608;
        public static final int cost_w = 2131296609;
        public static final int costformview = 2131296610;
        public static final int countdown = 2131296613;
        public static final int cstds = 2131296618;
        public static final int cycle_on_off_icon = 2131296624;
        public static final int cycle_setting_time = 2131296625;
        public static final int cycle_switcher = 2131296626;
        public static final int cycle_switcher_text = 2131296627;
        public static final int dSdv = 2131296628;
        public static final int day = 2131296633;
        public static final int day_n = 2131296634;
        public static final int debug_server = 2131296635;
        public static final int delete_btn = 2131296643;
        public static final int desc = 2131296646;
        public static final int detail_editor = 2131296652;
        public static final int deviceAll = 2131296657;
        public static final int deviceError = 2131296659;
        public static final int deviceFilterCore = 2131296660;
        public static final int deviceImg = 2131296661;
        public static final int deviceNameTv = 2131296662;
        public static final int deviceRent = 2131296663;
        public static final int deviceStateTv = 2131296665;
        public static final int device_buytime = 2131296666;
        public static final int device_buytime_tab = 2131296667;
        public static final int device_control_toolbar = 2131296668;
        public static final int devicesLl = 2131296699;
        public static final int drag = 2131296711;
        public static final int drainBtn = 2131296720;
        public static final int drain_text = 2131296721;
        public static final int eco = 2131296727;
        public static final int eco_icon = 2131296729;
        public static final int eco_icon_text = 2131296730;
        public static final int eco_label = 2131296731;
        public static final int eco_layout = 2131296732;
        public static final int eco_text = 2131296734;
        public static final int edit_icon = 2131296736;
        public static final int edit_pass = 2131296737;
        public static final int editor = 2131296739;
        public static final int emptyImg = 2131296741;
        public static final int empty_icon = 2131296742;
        public static final int empty_layout = 2131296743;
        public static final int empty_text = 2131296744;
        public static final int emptyview = 2131296745;
        public static final int end_wheel = 2131296751;
        public static final int err_cnt_value = 2131296755;
        public static final int errorNumTv = 2131296758;
        public static final int errorStateTv = 2131296759;
        public static final int error_code = 2131296760;
        public static final int error_message = 2131296764;
        public static final int f = 2131296769;
        public static final int fan_auto = 2131296772;
        public static final int fan_high = 2131296773;
        public static final int fan_icon = 2131296774;
        public static final int fan_label = 2131296775;
        public static final int fan_low = 2131296776;
        public static final int fan_medium = 2131296777;
        public static final int fan_seek = 2131296778;
        public static final int fast_heating = 2131296779;
        public static final int fast_heating_label = 2131296780;
        public static final int fast_heating_text = 2131296781;
        public static final int fast_water_text = 2131296782;
        public static final int filterless_cnt_value = 2131296793;
        public static final int finishConnectImg = 2131296794;
        public static final int finish_btn = 2131296795;
        public static final int first_layout = 2131296796;
        public static final int flow = 2131296808;
        public static final int forth_layout = 2131296812;
        public static final int fourLl = 2131296813;
        public static final int fourSdv = 2131296814;
        public static final int fp = 2131296815;
        public static final int ftt = 2131296822;
        public static final int furnace = 2131296824;
        public static final int g_builder_thermostat_toolbar = 2131296827;
        public static final int g_builder_toolbar = 2131296828;
        public static final int gray_bkg = 2131296835;
        public static final int ground = 2131296837;
        public static final int groupNameTv = 2131296838;
        public static final int h1 = 2131296862;
        public static final int h2 = 2131296863;
        public static final int h3 = 2131296864;
        public static final int h4 = 2131296865;
        public static final int heater = 2131296879;
        public static final int heating = 2131296885;
        public static final int hintBindedDevTv = 2131296894;
        public static final int hintInputCodeTv = 2131296895;
        public static final int hint_divider = 2131296896;
        public static final int home = 2131296897;
        public static final int home_temp_label = 2131296899;
        public static final int hot_water_machine_toolbar = 2131296916;
        public static final int hot_water_system = 2131296917;
        public static final int hotline_layout = 2131296918;
        public static final int hp_boiler = 2131296919;
        public static final int hp_cold_icon = 2131296921;
        public static final int hp_cold_text = 2131296922;
        public static final int hp_hot_icon = 2131296925;
        public static final int hp_hot_text = 2131296926;
        public static final int hp_hp_unit_icon = 2131296927;
        public static final int hp_hp_unit_text = 2131296928;
        public static final int hp_unit = 2131296929;
        public static final int i1 = 2131296931;
        public static final int i10 = 2131296932;
        public static final int i11 = 2131296933;
        public static final int i12 = 2131296934;
        public static final int i13 = 2131296935;
        public static final int i14 = 2131296936;
        public static final int i15 = 2131296937;
        public static final int i16 = 2131296938;
        public static final int i17 = 2131296939;
        public static final int i18 = 2131296940;
        public static final int i19 = 2131296941;
        public static final int i2 = 2131296942;
        public static final int i20 = 2131296943;
        public static final int i21 = 2131296944;
        public static final int i22 = 2131296945;
        public static final int i23 = 2131296946;
        public static final int i24 = 2131296947;
        public static final int i3 = 2131296948;
        public static final int i4 = 2131296949;
        public static final int i5 = 2131296950;
        public static final int i6 = 2131296951;
        public static final int i7 = 2131296952;
        public static final int i8 = 2131296953;
        public static final int i9 = 2131296954;
        public static final int icon0 = 2131296956;
        public static final int icon1 = 2131296957;
        public static final int icon2 = 2131296958;
        public static final int icon3 = 2131296959;
        public static final int icon4 = 2131296960;
        public static final int icon5 = 2131296961;
        public static final int icon_burning = 2131296962;
        public static final int icon_eco = 2131296963;
        public static final int icon_mode = 2131296968;
        public static final int icon_reservation = 2131296969;
        public static final int icpText = 2131296971;
        public static final int identityLevel = 2131296972;
        public static final int indicator = 2131296993;
        public static final int info_layout = 2131296995;
        public static final int interceptor = 2131296999;
        public static final int introduction_select = 2131297002;
        public static final int job = 2131297015;
        public static final int kitch_on_off_icon = 2131297018;
        public static final int kitch_switcher = 2131297019;
        public static final int kitch_switcher_text = 2131297020;
        public static final int label0 = 2131297030;
        public static final int label1 = 2131297031;
        public static final int label2 = 2131297032;
        public static final int label3 = 2131297033;
        public static final int label4 = 2131297034;
        public static final int label5 = 2131297035;
        public static final int label6 = 2131297036;
        public static final int label7 = 2131297037;
        public static final int label8 = 2131297038;
        public static final int left_circle = 2131297045;
        public static final int left_icon = 2131297047;
        public static final int left_img_btn = 2131297048;
        public static final int left_picker = 2131297050;
        public static final int left_tab = 2131297051;
        public static final int left_tab_flag = 2131297052;
        public static final int left_temperature = 2131297053;
        public static final int left_temperature_flag = 2131297054;
        public static final int lifespan_time = 2131297056;
        public static final int line = 2131297057;
        public static final int line_layout = 2131297061;
        public static final int list = 2131297064;
        public static final int listRv = 2131297066;
        public static final int list_empty_btn = 2131297068;
        public static final int list_empty_img = 2131297069;
        public static final int list_empty_text = 2131297070;
        public static final int loading_iv = 2131297074;
        public static final int loading_layout = 2131297075;
        public static final int location = 2131297078;
        public static final int lockBtn = 2131297080;
        public static final int lock_light = 2131297082;
        public static final int lock_text = 2131297084;
        public static final int log = 2131297085;
        public static final int login_btn = 2131297088;
        public static final int login_btn_d = 2131297089;
        public static final int logout = 2131297096;
        public static final int logout_number = 2131297099;
        public static final int logout_time = 2131297100;
        public static final int m_temperature_v = 2131297106;
        public static final int m_temperature_value = 2131297107;
        public static final int mac = 2131297108;
        public static final int main_panel = 2131297115;
        public static final int massage_layout = 2131297122;
        public static final int massage_on_off_icon = 2131297123;
        public static final int massage_switcher = 2131297124;
        public static final int massage_switcher_text = 2131297125;
        public static final int maxtempture = 2131297148;
        public static final int memo = 2131297151;
        public static final int message = 2131297153;
        public static final int message_cnt = 2131297156;
        public static final int message_content_list = 2131297159;
        public static final int message_edit_bar = 2131297161;
        public static final int message_edit_bar_cancel = 2131297162;
        public static final int message_edit_bar_delete = 2131297163;
        public static final int message_edit_bar_select_all = 2131297164;
        public static final int mid_wheel = 2131297171;
        public static final int mine = 2131297175;
        public static final int minus = 2131297177;
        public static final int mode_icon = 2131297183;
        public static final int mode_icon_fan = 2131297184;
        public static final int mode_icon_floorheating = 2131297185;
        public static final int mode_icon_heating = 2131297186;
        public static final int mode_icon_rapaidheating = 2131297187;
        public static final int mode_icon_reservation = 2131297188;
        public static final int mode_icon_snow = 2131297189;
        public static final int mode_icon_sun = 2131297190;
        public static final int mode_icon_text = 2131297191;
        public static final int mode_icon_top = 2131297192;
        public static final int mode_layout = 2131297193;
        public static final int mode_text = 2131297195;
        public static final int mode_text_fan = 2131297196;
        public static final int mode_text_floorheating = 2131297197;
        public static final int mode_text_heating = 2131297198;
        public static final int mode_text_rapaidheating = 2131297199;
        public static final int mode_text_reservation = 2131297200;
        public static final int mode_text_snow = 2131297201;
        public static final int mode_text_sun = 2131297202;
        public static final int modesn = 2131297204;
        public static final int mon = 2131297206;
        public static final int mon_n = 2131297207;
        public static final int month = 2131297208;
        public static final int more = 2131297215;
        public static final int n_editor = 2131297242;
        public static final int name = 2131297243;
        public static final int nameTv = 2131297244;
        public static final int name_editor = 2131297245;
        public static final int next = 2131297264;
        public static final int nick_name = 2131297269;
        public static final int noDeviceRel = 2131297270;
        public static final int offLineNumTv = 2131297288;
        public static final int offLineStateTv = 2131297289;
        public static final int offNumTv = 2131297290;
        public static final int offStateTv = 2131297291;
        public static final int off_time = 2131297292;
        public static final int on_time = 2131297299;
        public static final int oneLl = 2131297300;
        public static final int oneSdv = 2131297301;
        public static final int operation_mode = 2131297303;
        public static final int out = 2131297305;
        public static final int out_label = 2131297306;
        public static final int outdoor_temperature = 2131297307;
        public static final int outlet_temperature = 2131297308;
        public static final int p_editor = 2131297312;
        public static final int pager = 2131297314;
        public static final int password_deleter = 2131297325;
        public static final int password_editor = 2131297326;
        public static final int password_icon = 2131297328;
        public static final int password_icon_origin = 2131297329;
        public static final int password_inputer = 2131297330;
        public static final int password_show = 2131297331;
        public static final int person_list = 2131297338;
        public static final int phone_deleter = 2131297339;
        public static final int phone_editor = 2131297340;
        public static final int phone_number = 2131297341;
        public static final int phone_number_editor = 2131297342;
        public static final int photo_btn = 2131297343;
        public static final int plus = 2131297345;
        public static final int pm_timer = 2131297347;
        public static final int pointLl = 2131297349;
        public static final int power = 2131297356;
        public static final int power_bar = 2131297357;
        public static final int power_button = 2131297358;
        public static final int power_label = 2131297359;
        public static final int power_time_value = 2131297362;
        public static final int pplife = 2131297363;
        public static final int pre = 2131297364;
        public static final int pressure_on_off_icon = 2131297365;
        public static final int pressure_switcher = 2131297366;
        public static final int pressure_switcher_text = 2131297367;
        public static final int previewView = 2131297368;
        public static final int privacy_protection = 2131297369;
        public static final int productImg = 2131297370;
        public static final int productNameTv = 2131297371;
        public static final int progress = 2131297373;
        public static final int progress_bar = 2131297377;
        public static final int progress_bkg = 2131297378;
        public static final int project_text = 2131297384;
        public static final int push_switch = 2131297387;
        public static final int question = 2131297388;
        public static final int recycle = 2131297401;
        public static final int recycle_view = 2131297402;
        public static final int ref = 2131297405;
        public static final int refresh = 2131297406;
        public static final int regen = 2131297408;
        public static final int regen_day_progress = 2131297409;
        public static final int regen_day_progress2 = 2131297410;
        public static final int regen_water_progress = 2131297414;
        public static final int regen_water_progress2 = 2131297415;
        public static final int regentime = 2131297418;
        public static final int regentimevalue = 2131297419;
        public static final int rentCnt = 2131297423;
        public static final int rent_cnt_value = 2131297425;
        public static final int reservation_icon = 2131297429;
        public static final int reservation_icon_text = 2131297430;
        public static final int reservation_layout = 2131297431;
        public static final int reservation_text = 2131297432;
        public static final int reservation_time_layout = 2131297433;
        public static final int reservation_time_text = 2131297434;
        public static final int return_temperature = 2131297437;
        public static final int return_water_layout = 2131297438;
        public static final int rightSdv = 2131297441;
        public static final int right_circle = 2131297443;
        public static final int right_icon = 2131297445;
        public static final int right_img_btn = 2131297446;
        public static final int right_tab = 2131297449;
        public static final int right_tab_flag = 2131297450;
        public static final int right_temperature = 2131297451;
        public static final int right_temperature_flag = 2131297452;
        public static final int right_text_btn = 2131297453;
        public static final int ringView = 2131297454;
        public static final int rinnai_title = 2131297455;
        public static final int rolife = 2131297457;
        public static final int roomChooseRg = 2131297460;
        public static final int room_temperature_layout = 2131297469;
        public static final int room_type = 2131297470;
        public static final int root = 2131297471;
        public static final int runNumTv = 2131297479;
        public static final int runStateTv = 2131297480;
        public static final int s = 2131297481;
        public static final int s1 = 2131297482;
        public static final int s2 = 2131297483;
        public static final int s3 = 2131297484;
        public static final int s4 = 2131297485;
        public static final int s5 = 2131297486;
        public static final int salt_value = 2131297492;
        public static final int save = 2131297493;
        public static final int searchScan = 2131297505;
        public static final int search_layout = 2131297512;
        public static final int second_layout = 2131297517;
        public static final int seekBar = 2131297520;
        public static final int seeker = 2131297521;
        public static final int selected_user = 2131297525;
        public static final int sensor_layout = 2131297528;
        public static final int sensor_light = 2131297529;
        public static final int server = 2131297530;
        public static final int serviceTime = 2131297531;
        public static final int service_contact = 2131297532;
        public static final int service_layout = 2131297533;
        public static final int service_term_toolbar = 2131297534;
        public static final int setTempFontTv = 2131297536;
        public static final int setTempValueTv = 2131297538;
        public static final int set_layout = 2131297540;
        public static final int settingImg = 2131297542;
        public static final int sex = 2131297543;
        public static final int show_room_temperature = 2131297556;
        public static final int show_temperature = 2131297557;
        public static final int show_temperature_hint = 2131297558;
        public static final int shower_on_off_icon = 2131297559;
        public static final int shower_switcher = 2131297560;
        public static final int shower_switcher_text = 2131297561;
        public static final int sign_icon = 2131297563;
        public static final int sixth_layout = 2131297567;
        public static final int skip_btn = 2131297572;
        public static final int slideHintRel = 2131297575;
        public static final int slideHintRel2 = 2131297576;
        public static final int sp = 2131297586;
        public static final int splash = 2131297592;
        public static final int ssid = 2131297602;
        public static final int startBtn = 2131297608;
        public static final int startDatePicker = 2131297609;
        public static final int state = 2131297613;
        public static final int stateTv = 2131297614;
        public static final int state_hint = 2131297615;
        public static final int state_indicator = 2131297616;
        public static final int state_label = 2131297617;
        public static final int state_layout = 2131297618;
        public static final int statezTv = 2131297619;
        public static final int status_bar = 2131297623;
        public static final int stt = 2131297630;
        public static final int submit_btn = 2131297639;
        public static final int sure = 2131297641;
        public static final int sureBtn = 2131297642;
        public static final int swipe_refresh = 2131297644;
        public static final int switchTimer = 2131297646;
        public static final int switcher = 2131297649;
        public static final int switcher_label = 2131297650;
        public static final int switcher_sw = 2131297651;
        public static final int t = 2131297653;
        public static final int t1 = 2131297654;
        public static final int t2 = 2131297665;
        public static final int t3 = 2131297671;
        public static final int tab = 2131297679;
        public static final int tab_layout = 2131297681;
        public static final int tag = 2131297683;
        public static final int take_btn = 2131297698;
        public static final int tb0 = 2131297699;
        public static final int tb1 = 2131297700;
        public static final int tds_type = 2131297702;
        public static final int tds_value = 2131297703;
        public static final int temChangeView = 2131297704;
        public static final int temp = 2131297705;
        public static final int tempRing = 2131297708;
        public static final int tempUnitTv = 2131297709;
        public static final int temp_v = 2131297710;
        public static final int temperature = 2131297711;
        public static final int temperature_flag = 2131297712;
        public static final int temperature_fraction = 2131297713;
        public static final int temperature_minus = 2131297718;
        public static final int temperature_plus = 2131297719;
        public static final int temperature_range = 2131297720;
        public static final int temperature_setter_toolbar = 2131297722;
        public static final int temperature_unit = 2131297727;
        public static final int test_server = 2131297739;
        public static final int text_cycle = 2131297754;
        public static final int tftSubTop1Sdv = 2131297766;
        public static final int tftSubTop2Sdv = 2131297767;
        public static final int tftSubTop3Sdv = 2131297768;
        public static final int thermostat = 2131297769;
        public static final int thermostat_g = 2131297772;
        public static final int thermostat_minus = 2131297773;
        public static final int thermostat_plus = 2131297774;
        public static final int thermostat_toolbar = 2131297775;
        public static final int third_layout = 2131297776;
        public static final int threeLl = 2131297779;
        public static final int threeSdv = 2131297780;
        public static final int time = 2131297781;
        public static final int timer = 2131297784;
        public static final int timer1 = 2131297785;
        public static final int timer2 = 2131297786;
        public static final int timer3 = 2131297787;
        public static final int timer4 = 2131297788;
        public static final int timer5 = 2131297789;
        public static final int timer_arrow = 2131297792;
        public static final int timer_arrow_icon = 2131297793;
        public static final int timer_label = 2131297794;
        public static final int timer_name = 2131297795;
        public static final int timer_toolbar = 2131297797;
        public static final int tipErrorLl = 2131297799;
        public static final int tipOffLineLl = 2131297800;
        public static final int tipOffLl = 2131297801;
        public static final int tipRunLl = 2131297802;
        public static final int tipWaitLl = 2131297803;
        public static final int tip_text = 2131297807;
        public static final int title = 2131297809;
        public static final int toggle_button = 2131297813;
        public static final int toolbar = 2131297815;
        public static final int toolbar_layout = 2131297816;
        public static final int top_wheel = 2131297822;
        public static final int total_cnt_value = 2131297825;
        public static final int tp = 2131297827;
        public static final int tseeker = 2131297836;
        public static final int ttt = 2131297838;
        public static final int twoLl = 2131297852;
        public static final int twoSdv = 2131297853;
        public static final int type_pick_toolbar = 2131297855;
        public static final int unLockBtn = 2131297857;
        public static final int unitTv = 2131297861;
        public static final int unitTv2 = 2131297862;
        public static final int user_phone = 2131297871;
        public static final int user_service = 2131297872;
        public static final int usernumber = 2131297875;
        public static final int valueTv = 2131297877;
        public static final int verify_code_btn = 2131297879;
        public static final int version_name = 2131297882;
        public static final int viewPager = 2131297893;
        public static final int view_pager = 2131297895;
        public static final int viewfinderView = 2131297900;
        public static final int viewpager = 2131297901;
        public static final int voice_code = 2131297907;
        public static final int w_device_cover = 2131297910;
        public static final int w_device_name = 2131297911;
        public static final int waitNumTv = 2131297913;
        public static final int waitStateTv = 2131297914;
        public static final int warning = 2131297916;
        public static final int warningCnt = 2131297917;
        public static final int warning_img = 2131297918;
        public static final int water = 2131297919;
        public static final int waterTempture = 2131297923;
        public static final int water_cleaner = 2131297924;
        public static final int water_control_toolbar = 2131297925;
        public static final int water_minus = 2131297928;
        public static final int water_plus = 2131297929;
        public static final int water_temperature = 2131297931;
        public static final int water_text = 2131297932;
        public static final int water_unit = 2131297933;
        public static final int wave = 2131297934;
        public static final int waveView = 2131297935;
        public static final int weather_content = 2131297937;
        public static final int weather_icon = 2131297938;
        public static final int weather_img = 2131297939;
        public static final int weather_label = 2131297940;
        public static final int weather_label2 = 2131297941;
        public static final int weather_layout = 2131297942;
        public static final int weather_list = 2131297943;
        public static final int weather_name = 2131297944;
        public static final int weather_toolbar = 2131297945;
        public static final int wicon = 2131297951;
        public static final int wifi_set_success_toolbar = 2131297953;
        public static final int wseeker = 2131297962;
        public static final int x = 2131297964;
        public static final int y = 2131297967;
        public static final int year = 2131297968;
        public static final int year_n = 2131297969;
        public static final int zero = 2131297971;
        public static final int zj = 2131297973;

        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class interpolator {
        private interpolator() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class menu {
        private menu() {
        }
    }

    public static final class mipmap {
        private mipmap() {
        }
    }

    public static final class navigation {
        private navigation() {
        }
    }

    public static final class plurals {
        private plurals() {
        }
    }

    public static final class raw {
        private raw() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    private R() {
    }

    public static final class styleable {
        public static final int[] ActionBar = {2130968647, 2130968654, 2130968655, 2130968853, 2130968854, 2130968855,
                2130968856, 2130968857, 2130968858, 2130968896, 2130968917, 2130968918, 2130968953, 2130969064,
                2130969071, 2130969077, 2130969078, 2130969082, 2130969099, 2130969120, 2130969254, 2130969354,
                2130969409, 2130969417, 2130969418, 2130969545, 2130969549, 2130969676, 2130969689};
        public static final int[] ActionBarLayout = {16842931};
        public static final int[] ActionMenuItemView = {16843071};
        public static final int[] ActionMenuView = new int[0];
        public static final int[] ActionMode = {2130968647, 2130968654, 2130968791, 2130969064, 2130969549, 2130969689};
        public static final int[] ActivityChooserView = {2130968977, 2130969105};
        public static final int[] ActivityFilter = {2130968615, 2130968617};
        public static final int[] ActivityNavigator = {16842755, 2130968578, 2130968900, 2130968901, 2130969587};
        public static final int[] ActivityRule = {2130968628};
        public static final int[] AlertDialog = {16842994, 2130968710, 2130968711, 2130969243, 2130969244, 2130969349,
                2130969493, 2130969496};
        public static final int[] AnimatedStateListDrawableCompat = {16843036, 16843156, 16843157, 16843158, 16843532,
                16843533};
        public static final int[] AnimatedStateListDrawableItem = {16842960, 16843161};
        public static final int[] AnimatedStateListDrawableTransition = {16843161, 16843849, 16843850, 16843851};
        public static final int[] AppBarLayout = {16842964, 16843919, 16844096, 2130968953, 2130968978, 2130969233,
                2130969234, 2130969535};
        public static final int[] AppBarLayoutStates = {2130969529, 2130969530, 2130969532, 2130969533};
        public static final int[] AppBarLayout_Layout = {2130969227, 2130969228, 2130969229};
        public static final int[] AppCompatEmojiHelper = new int[0];
        public static final int[] AppCompatImageView = {16843033, 2130969519, 2130969674, 2130969675};
        public static final int[] AppCompatSeekBar = {16843074, 2130969670, 2130969671, 2130969672};
        public static final int[] AppCompatTextHelper = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
                16843667};
        public static final int[] AppCompatTextView = {16842804, 2130968641, 2130968642, 2130968643, 2130968644,
                2130968645, 2130968934, 2130968935, 2130968936, 2130968937, 2130968939, 2130968940, 2130968941,
                2130968942, 2130968957, 2130969009, 2130969042, 2130969051, 2130969147, 2130969236, 2130969591,
                2130969646};
        public static final int[] AppCompatTheme = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582,
                2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590,
                2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
                2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
                2130968608, 2130968609, 2130968610, 2130968611, 2130968616, 2130968618, 2130968619, 2130968620,
                2130968621, 2130968640, 2130968684, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707,
                2130968712, 2130968713, 2130968739, 2130968748, 2130968804, 2130968805, 2130968806, 2130968808,
                2130968809, 2130968810, 2130968811, 2130968828, 2130968830, 2130968840, 2130968868, 2130968914,
                2130968915, 2130968916, 2130968923, 2130968928, 2130968946, 2130968947, 2130968950, 2130968951,
                2130968952, 2130969077, 2130969093, 2130969239, 2130969240, 2130969241, 2130969242, 2130969245,
                2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253,
                2130969380, 2130969381, 2130969382, 2130969408, 2130969410, 2130969425, 2130969427, 2130969428,
                2130969429, 2130969460, 2130969463, 2130969464, 2130969465, 2130969507, 2130969508, 2130969556,
                2130969614, 2130969616, 2130969617, 2130969618, 2130969620, 2130969621, 2130969622, 2130969623,
                2130969634, 2130969635, 2130969691, 2130969692, 2130969694, 2130969695, 2130969730, 2130969744,
                2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752,
                2130969753};
        public static final int[] Badge = {2130968648, 2130968658, 2130968659, 2130968661, 2130968662, 2130968663,
                2130969079, 2130969080, 2130969297, 2130969361, 2130969728, 2130969729};
        public static final int[] BaseProgressIndicator = {16843065, 2130969069, 2130969100, 2130969310, 2130969483,
                2130969485, 2130969704, 2130969707, 2130969709};
        public static final int[] BottomAppBar = {2130968656, 2130968953, 2130968995, 2130968996, 2130968997,
                2130968998, 2130968999, 2130969072, 2130969353, 2130969373, 2130969375, 2130969376};
        public static final int[] BottomNavigationView = {16843072, 2130969114};
        public static final int[] BottomSheetBehavior_Layout = {16843039, 16843040, 16843840, 2130968656, 2130968671,
                2130968672, 2130968673, 2130968674, 2130968675, 2130968677, 2130968678, 2130968679, 2130969057,
                2130969373, 2130969375, 2130969376, 2130969379, 2130969477, 2130969480};
        public static final int[] ButtonBarLayout = {2130968624};
        public static final int[] Capability = {2130969424, 2130969482};
        public static final int[] CardView = {16843071, 16843072, 2130968717, 2130968718, 2130968719, 2130968721,
                2130968722, 2130968723, 2130968859, 2130968860, 2130968862, 2130968863, 2130968865};
        public static final int[] Carousel = {2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730,
                2130968731, 2130968732, 2130968733, 2130968734};
        public static final int[] CheckedTextView = {16843016, 2130968736, 2130968737, 2130968738};
        public static final int[] Chip = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
                2130968742, 2130968743, 2130968746, 2130968747, 2130968749, 2130968750, 2130968751, 2130968753,
                2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968764, 2130968765,
                2130968766, 2130968768, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789,
                2130968790, 2130968967, 2130969070, 2130969083, 2130969087, 2130969444, 2130969477, 2130969480,
                2130969490, 2130969636, 2130969651};
        public static final int[] ChipGroup = {2130968741, 2130968760, 2130968761, 2130968762, 2130969466, 2130969497,
                2130969498};
        public static final int[] CircularProgressIndicator = {2130969101, 2130969103, 2130969104};
        public static final int[] ClockFaceView = {2130968780, 2130968783};
        public static final int[] ClockHandView = {2130968781, 2130969285, 2130969467};
        public static final int[] CollapsingToolbarLayout = {2130968795, 2130968796, 2130968797, 2130968866, 2130968980,
                2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968994,
                2130969053, 2130969301, 2130969455, 2130969457, 2130969536, 2130969676, 2130969678, 2130969679,
                2130969686, 2130969690};
        public static final int[] CollapsingToolbarLayout_Layout = {2130969157, 2130969158};
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968625, 2130969143};
        public static final int[] CompoundButton = {16843015, 2130968708, 2130968714, 2130968715};
        public static final int[] Constraint = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
                16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968629, 2130968630, 2130968665, 2130968666, 2130968667, 2130968735, 2130968848, 2130968849,
                2130968933, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028,
                2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969036, 2130969037,
                2130969038, 2130969039, 2130969040, 2130969060, 2130969159, 2130969160, 2130969161, 2130969162,
                2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170,
                2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178,
                2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
                2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194,
                2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
                2130969203, 2130969204, 2130969206, 2130969207, 2130969211, 2130969212, 2130969213, 2130969214,
                2130969215, 2130969216, 2130969217, 2130969220, 2130969231, 2130969343, 2130969344, 2130969388,
                2130969395, 2130969401, 2130969419, 2130969420, 2130969421, 2130969712, 2130969714, 2130969716,
                2130969735};
        public static final int[] ConstraintLayout_Layout = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
                16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
                16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968665,
                2130968666, 2130968667, 2130968735, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775,
                2130968845, 2130968848, 2130968849, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026,
                2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034,
                2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969060, 2130969150, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
                2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
                2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
                2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191,
                2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199,
                2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969206, 2130969207, 2130969211,
                2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969220, 2130969225,
                2130969231};
        public static final int[] ConstraintLayout_ReactiveGuide = {2130969430, 2130969431, 2130969432, 2130969433};
        public static final int[] ConstraintLayout_placeholder = {2130968851, 2130969400};
        public static final int[] ConstraintOverride = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
                16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
                16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
                16843840, 2130968629, 2130968630, 2130968665, 2130968666, 2130968667, 2130968735, 2130968848,
                2130968933, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028,
                2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969036, 2130969037,
                2130969038, 2130969039, 2130969040, 2130969060, 2130969159, 2130969160, 2130969161, 2130969165,
                2130969169, 2130969170, 2130969171, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178,
                2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969188,
                2130969193, 2130969194, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
                2130969203, 2130969204, 2130969206, 2130969207, 2130969211, 2130969212, 2130969213, 2130969214,
                2130969215, 2130969216, 2130969217, 2130969220, 2130969231, 2130969343, 2130969344, 2130969345,
                2130969388, 2130969395, 2130969401, 2130969419, 2130969420, 2130969421, 2130969712, 2130969714,
                2130969716, 2130969735};
        public static final int[] ConstraintSet = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
                16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552,
                16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
                16843770, 16843840, 2130968629, 2130968630, 2130968665, 2130968666, 2130968667, 2130968735, 2130968844,
                2130968848, 2130968849, 2130968912, 2130968933, 2130969022, 2130969023, 2130969024, 2130969025,
                2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033,
                2130969034, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969060, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
                2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
                2130969176, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184,
                2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192,
                2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969201,
                2130969202, 2130969203, 2130969204, 2130969206, 2130969207, 2130969211, 2130969212, 2130969213,
                2130969214, 2130969215, 2130969216, 2130969217, 2130969220, 2130969231, 2130969343, 2130969344,
                2130969388, 2130969395, 2130969401, 2130969421, 2130969714, 2130969716};
        public static final int[] CoordinatorLayout = {2130969142, 2130969534};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130969154, 2130969155, 2130969156, 2130969205,
                2130969218, 2130969219};
        public static final int[] CustomAttribute = {2130968638, 2130968890, 2130968891, 2130968892, 2130968893,
                2130968894, 2130968895, 2130968897, 2130968898, 2130968899, 2130969307};
        public static final int[] DeviceControlButton = {2130968716};
        public static final int[] DialogFragmentNavigator = {16842755};
        public static final int[] DrawerArrowToggle = {2130968636, 2130968637, 2130968664, 2130968803, 2130968938,
                2130969056, 2130969506, 2130969658};
        public static final int[] DrawerLayout = {2130968953};
        public static final int[] ExtendedFloatingActionButton = {2130968794, 2130968953, 2130968988, 2130969070,
                2130969490, 2130969495};
        public static final int[] ExtendedFloatingActionButton_Behavior_Layout = {2130968669, 2130968670};
        public static final int[] FlexboxLayout = {2130968622, 2130968623, 2130968920, 2130968921, 2130968922,
                2130969010, 2130969011, 2130969139, 2130969300, 2130969486, 2130969487, 2130969488};
        public static final int[] FlexboxLayout_Layout = {2130969153, 2130969208, 2130969209, 2130969210, 2130969221,
                2130969222, 2130969223, 2130969224, 2130969226, 2130969230};
        public static final int[] FloatingActionButton = {16842766, 2130968656, 2130968657, 2130968683, 2130968953,
                2130968967, 2130969000, 2130969001, 2130969070, 2130969081, 2130969299, 2130969415, 2130969444,
                2130969477, 2130969480, 2130969490, 2130969725};
        public static final int[] FloatingActionButton_Behavior_Layout = {2130968669};
        public static final int[] FlowLayout = {2130969131, 2130969237};
        public static final int[] FontFamily = {2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048,
                2130969049};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969041,
                2130969050, 2130969051, 2130969052, 2130969721};
        public static final int[] ForegroundLinearLayout = {16843017, 16843264, 2130969054};
        public static final int[] Fragment = {16842755, 16842960, 16842961};
        public static final int[] FragmentContainerView = {16842755, 16842961};
        public static final int[] FragmentNavigator = {16842755};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int[] ImageFilterView = {2130968627, 2130968680, 2130968702, 2130968867, 2130968887,
                2130969094, 2130969095, 2130969096, 2130969097, 2130969371, 2130969446, 2130969447, 2130969449,
                2130969737};
        public static final int[] Insets = {2130969373, 2130969375, 2130969376, 2130969379};
        public static final int[] KeyAttribute = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
                16843558, 16843559, 16843560, 16843770, 16843840, 2130968889, 2130969055, 2130969343, 2130969345,
                2130969712, 2130969714, 2130969716};
        public static final int[] KeyCycle = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968889, 2130969055, 2130969343, 2130969345, 2130969714, 2130969716,
                2130969739, 2130969740, 2130969741, 2130969742, 2130969743};
        public static final int[] KeyFrame = new int[0];
        public static final int[] KeyFramesAcceleration = new int[0];
        public static final int[] KeyFramesVelocity = new int[0];
        public static final int[] KeyPosition = {2130968889, 2130968933, 2130969055, 2130969140, 2130969345, 2130969388,
                2130969390, 2130969391, 2130969392, 2130969393, 2130969500, 2130969714};
        public static final int[] KeyTimeCycle = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968889, 2130969055, 2130969343, 2130969345, 2130969714, 2130969716,
                2130969738, 2130969739, 2130969740, 2130969741, 2130969742};
        public static final int[] KeyTrigger = {2130969055, 2130969345, 2130969346, 2130969347, 2130969363, 2130969365,
                2130969366, 2130969718, 2130969719, 2130969720, 2130969732, 2130969733, 2130969734};
        public static final int[] Layout = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843701, 16843702, 2130968665, 2130968666, 2130968667, 2130968735, 2130968848, 2130968849, 2130969060,
                2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
                2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174,
                2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
                2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190,
                2130969191, 2130969192, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199,
                2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969206, 2130969207, 2130969211,
                2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969220, 2130969231,
                2130969298, 2130969303, 2130969309, 2130969313};
        public static final int[] LinearLayoutCompat = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968918,
                2130968926, 2130969304, 2130969489};
        public static final int[] LinearLayoutCompat_Layout = {16842931, 16842996, 16842997, 16843137};
        public static final int[] LinearProgressIndicator = {2130969098, 2130969102};
        public static final int[] ListPopupWindow = {16843436, 16843437};
        public static final int[] MaterialAlertDialog = {2130968649, 2130968650, 2130968651, 2130968652};
        public static final int[] MaterialAlertDialogTheme = {2130969257, 2130969258, 2130969259, 2130969260,
                2130969261, 2130969262};
        public static final int[] MaterialAutoCompleteTextView = {16843296};
        public static final int[] MaterialButton = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
                2130968656, 2130968657, 2130968875, 2130968953, 2130969082, 2130969084, 2130969085, 2130969086,
                2130969088, 2130969089, 2130969444, 2130969477, 2130969480, 2130969537, 2130969538};
        public static final int[] MaterialButtonToggleGroup = {2130968740, 2130969466, 2130969498};
        public static final int[] MaterialCalendar = {16843277, 2130968902, 2130968903, 2130968904, 2130968905,
                2130969359, 2130969426, 2130969756, 2130969757, 2130969758};
        public static final int[] MaterialCalendarItem = {16843191, 16843192, 16843193, 16843194, 2130969112,
                2130969124, 2130969125, 2130969132, 2130969133, 2130969137};
        public static final int[] MaterialCardView = {16843237, 2130968720, 2130968742, 2130968744, 2130968745,
                2130968746, 2130969444, 2130969477, 2130969480, 2130969531, 2130969537, 2130969538};
        public static final int[] MaterialCheckBox = {2130968714, 2130969726};
        public static final int[] MaterialDivider = {2130968919, 2130968924, 2130968925, 2130968927};
        public static final int[] MaterialRadioButton = {2130968714, 2130969726};
        public static final int[] MaterialShape = {2130969477, 2130969480};
        public static final int[] MaterialTextAppearance = {16843958, 16844159, 2130969236};
        public static final int[] MaterialTextView = {16842804, 16844159, 2130969236};
        public static final int[] MaterialTimePicker = {2130968782, 2130969141};
        public static final int[] MaterialToolbar = {2130969353, 2130969546, 2130969677};
        public static final int[] MenuGroup = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        public static final int[] MenuItem = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
                16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614,
                2130968626, 2130968852, 2130969088, 2130969089, 2130969362, 2130969484, 2130969697};
        public static final int[] MenuView = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
                2130969414, 2130969539};
        public static final int[] MockView = {2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319};
        public static final int[] Motion = {2130968629, 2130968630, 2130968933, 2130969342, 2130969344, 2130969388,
                2130969419, 2130969420, 2130969421, 2130969714};
        public static final int[] MotionEffect = {2130969332, 2130969333, 2130969334, 2130969335, 2130969336,
                2130969337, 2130969338, 2130969339};
        public static final int[] MotionHelper = {2130969364, 2130969367};
        public static final int[] MotionLabel = {16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108,
                16843692, 16844085, 2130968681, 2130968682, 2130969454, 2130969629, 2130969630, 2130969631, 2130969632,
                2130969633, 2130969647, 2130969648, 2130969649, 2130969650, 2130969652, 2130969653, 2130969654,
                2130969655};
        public static final int[] MotionLayout = {2130968633, 2130968888, 2130969150, 2130969320, 2130969343,
                2130969491};
        public static final int[] MotionScene = {2130968906, 2130969151};
        public static final int[] MotionTelltales = {2130969588, 2130969589, 2130969590};
        public static final int[] NavAction = {16842960, 2130968913, 2130968968, 2130968976, 2130969148, 2130969402,
                2130969403, 2130969404, 2130969405, 2130969406, 2130969441};
        public static final int[] NavArgument = {16842755, 16843245, 2130968635, 2130969360};
        public static final int[] NavDeepLink = {16844014, 2130968578, 2130969308, 2130969723};
        public static final int[] NavGraphNavigator = {2130969522};
        public static final int[] NavHost = {2130969350};
        public static final int[] NavHostFragment = {2130968907};
        public static final int[] NavInclude = {2130969059};
        public static final int[] NavigationBarActiveIndicator = {16843093, 16843097, 16843173, 2130969256, 2130969477};
        public static final int[] NavigationBarView = {2130968656, 2130968953, 2130969110, 2130969111, 2130969116,
                2130969117, 2130969121, 2130969122, 2130969123, 2130969135, 2130969136, 2130969137, 2130969146,
                2130969305};
        public static final int[] NavigationRailView = {2130969063, 2130969119, 2130969306};
        public static final int[] NavigationView = {16842931, 16842964, 16842973, 16843039, 2130968687, 2130968924,
                2130968925, 2130968944, 2130968953, 2130969063, 2130969111, 2130969113, 2130969115, 2130969116,
                2130969117, 2130969118, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
                2130969130, 2130969134, 2130969137, 2130969138, 2130969305, 2130969477, 2130969480, 2130969540,
                2130969541, 2130969542, 2130969543, 2130969699};
        public static final int[] Navigator = {16842753, 16842960, 2130969448};
        public static final int[] OnClick = {2130968778, 2130969586};
        public static final int[] OnSwipe = {2130968639, 2130968929, 2130968930, 2130968931, 2130969235, 2130969294,
                2130969302, 2130969348, 2130969357, 2130969369, 2130969445, 2130969514, 2130969515, 2130969516,
                2130969517, 2130969518, 2130969700, 2130969701, 2130969702};
        public static final int[] PopupWindow = {16843126, 16843465, 2130969370};
        public static final int[] PopupWindowBackgroundState = {2130969528};
        public static final int[] PropertySet = {16842972, 16843551, 2130969193, 2130969343, 2130969735};
        public static final int[] RadialViewGroup = {2130969285};
        public static final int[] RangeSlider = {2130969311, 2130969727};
        public static final int[] RecycleListView = {2130969372, 2130969378};
        public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130969002, 2130969003, 2130969004,
                2130969005, 2130969006, 2130969152, 2130969442, 2130969505, 2130969520};
        public static final int[] RoundRectShadowImageView = {2130969434, 2130969470, 2130969471};
        public static final int[] RoundRectShadowTextView = {2130969435, 2130969473, 2130969474, 2130969475, 2130969476,
                2130969754};
        public static final int[] RoundShadowImageView = {2130969469, 2130969472, 2130969755};
        public static final int[] ScrimInsetsFrameLayout = {2130969106};
        public static final int[] ScrollBar = {2130969450, 2130969451, 2130969452, 2130969453};
        public static final int[] ScrollingViewBehavior_Layout = {2130968676};
        public static final int[] SearchView = {16842970, 16843039, 16843296, 16843364, 2130968784, 2130968843,
                2130968908, 2130969058, 2130969090, 2130969149, 2130969422, 2130969423, 2130969458, 2130969459,
                2130969544, 2130969553, 2130969736};
        public static final int[] ShapeAppearance = {2130968870, 2130968871, 2130968872, 2130968873, 2130968874,
                2130968876, 2130968877, 2130968878, 2130968879, 2130968880};
        public static final int[] ShapeableImageView = {2130968859, 2130968860, 2130968861, 2130968862, 2130968863,
                2130968864, 2130968865, 2130969477, 2130969480, 2130969537, 2130969538};
        public static final int[] SingleDataView = {2130969499};
        public static final int[] Slider = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969061, 2130969062,
                2130969144, 2130969145, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969667,
                2130969668, 2130969669, 2130969673, 2130969704, 2130969705, 2130969706, 2130969708};
        public static final int[] Snackbar = {2130969502, 2130969503, 2130969504};
        public static final int[] SnackbarLayout = {16843039, 2130968613, 2130968631, 2130968653, 2130968656,
                2130968657, 2130968953, 2130969295};
        public static final int[] Spinner = {16842930, 16843126, 16843131, 16843362, 2130969409};
        public static final int[] SplitPairFilter = {2130969416, 2130969461, 2130969462};
        public static final int[] SplitPairRule = {2130968776, 2130969007, 2130969008, 2130969509, 2130969510,
                2130969511, 2130969512};
        public static final int[] SplitPlaceholderRule = {2130969396, 2130969509, 2130969510, 2130969511, 2130969512};
        public static final int[] State = {16842960, 2130968850};
        public static final int[] StateListDrawable = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] StateListDrawableItem = {16843161};
        public static final int[] StateSet = {2130968909};
        public static final int[] SwipeLayout = {2130968686, 2130968779, 2130968932, 2130969232, 2130969443, 2130969494,
                2130969698};
        public static final int[] SwitchCompat = {16843044, 16843045, 16843074, 2130969492, 2130969513, 2130969554,
                2130969555, 2130969557, 2130969664, 2130969665, 2130969666, 2130969703, 2130969710, 2130969711};
        public static final int[] SwitchMaterial = {2130969726};
        public static final int[] TabItem = {16842754, 16842994, 16843087};
        public static final int[] TabLayout = {2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563,
                2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571,
                2130969572, 2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969579,
                2130969581, 2130969583, 2130969584, 2130969585};
        public static final int[] TemperatureSeekBarV2 = {2130968668, 2130969500, 2130969724};
        public static final int[] TextAppearance = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
                16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969042, 2130969051, 2130969591,
                2130969646};
        public static final int[] TextEffects = {16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107,
                16843108, 16843692, 2130968681, 2130968682, 2130969637, 2130969647, 2130969648};
        public static final int[] TextInputEditText = {2130969641};
        public static final int[] TextInputLayout = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968691,
                2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699,
                2130968700, 2130968701, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886,
                2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968969, 2130968970,
                2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968979, 2130969065, 2130969066,
                2130969067, 2130969068, 2130969073, 2130969074, 2130969075, 2130969076, 2130969383, 2130969384,
                2130969385, 2130969386, 2130969387, 2130969397, 2130969398, 2130969399, 2130969411, 2130969412,
                2130969413, 2130969477, 2130969480, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527,
                2130969550, 2130969551, 2130969552};
        public static final int[] ThemeEnforcement = {16842804, 2130968965, 2130968966};
        public static final int[] Toolbar = {16842927, 16843072, 2130968709, 2130968792, 2130968793, 2130968853,
                2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130969254, 2130969255, 2130969296,
                2130969305, 2130969351, 2130969352, 2130969409, 2130969545, 2130969547, 2130969548, 2130969676,
                2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969687, 2130969688};
        public static final int[] Tooltip = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
                2130968656};
        public static final int[] Transform = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843770, 16843840, 2130969712};
        public static final int[] Transition = {16842960, 2130968646, 2130968846, 2130968847, 2130968948, 2130969151,
                2130969340, 2130969388, 2130969521, 2130969713, 2130969715};
        public static final int[] Variant = {2130968850, 2130969437, 2130969438, 2130969439, 2130969440};
        public static final int[] View = {16842752, 16842970, 2130969374, 2130969377, 2130969656};
        public static final int[] ViewBackgroundHelper = {16842964, 2130968656, 2130968657};
        public static final int[] ViewPager2 = {16842948};
        public static final int[] ViewStubCompat = {16842960, 16842994, 16842995};
        public static final int[] ViewTransition = {16842960, 2130968576, 2130968577, 2130968777, 2130968948,
                2130969091, 2130969092, 2130969340, 2130969345, 2130969368, 2130969388, 2130969468, 2130969713,
                2130969722, 2130969731};
        public static final int[] include = {2130968845};

        private styleable() {
        }
    }

    public static final class xml {
        private xml() {
        }
    }
}
