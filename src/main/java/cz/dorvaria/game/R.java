package cz.dorvaria.game;

public final class R {
    public static final class anim {
        public static final int card_fling_left=0x7f040000;
        public static final int card_fling_right=0x7f040001;
        public static final int clicked_correct=0x7f040002;
        public static final int clicked_wrong=0x7f040003;
        public static final int game_selection_effect=0x7f040004;
        public static final int grow_fade_in=0x7f040005;
        public static final int pexeso_fadeout=0x7f040006;
        public static final int show_correct=0x7f040007;
        public static final int swap_in=0x7f040008;
        public static final int swap_out=0x7f040009;
    }
    public static final class attr {
        public static final int orientation=0x7f010000;
        public static final int rowCount=0x7f010001;
        public static final int columnCount=0x7f010002;
        public static final int useDefaultMargins=0x7f010003;
        public static final int alignmentMode=0x7f010004;
        public static final int rowOrderPreserved=0x7f010005;
        public static final int columnOrderPreserved=0x7f010006;
        public static final int layout_row=0x7f010007;
        public static final int layout_rowSpan=0x7f010008;
        public static final int layout_column=0x7f010009;
        public static final int layout_columnSpan=0x7f01000a;
        public static final int layout_gravity=0x7f01000b;
    }
    public static final class color {
        public static final int error_border=0x7f090002;
        public static final int error_color=0x7f090001;
        public static final int error_color_simple=0x7f090000;
    }
    public static final class dimen {
        public static final int button_offset=0x7f07000c;
        public static final int default_gap=0x7f070000;
        public static final int font_identify_1=0x7f070001;
        public static final int font_identify_2=0x7f070002;
        public static final int font_listing=0x7f070003;
        public static final int font_score=0x7f070004;
        public static final int font_score_land=0x7f070005;
        public static final int font_lesson_name=0x7f070006;
        public static final int rec_button_padding=0x7f070007;
        public static final int padding_arrows=0x7f070008;
        public static final int padding_small=0x7f070009;
        public static final int padding_medium=0x7f07000a;
        public static final int padding_big=0x7f07000b;
        public static final int fontsize_grid=0x7f07000d;
        public static final int fontsize_list=0x7f07000e;
        public static final int fontsize_verbs=0x7f07000f;
        public static final int fontsize_buttons=0x7f070010;
    }
    public static final class drawable {
        public static final int axis_participle=0x7f020000;
        public static final int axis_past=0x7f020001;
        public static final int axis_simple=0x7f020002;
        public static final int bar1=0x7f020003;
        public static final int bar1_filtered=0x7f020004;
        public static final int bar2=0x7f020005;
        public static final int bar2_filtered=0x7f020006;
        public static final int bg_answer_bar=0x7f020007;
        public static final int bg_base=0x7f020008;
        public static final int bg_base_repeated=0x7f020009;
        public static final int bg_darken=0x7f02000a;
        public static final int bg_final=0x7f02000b;
        public static final int bg_list=0x7f02000c;
        public static final int bg_list_repeated=0x7f02000d;
        public static final int bg_loading_progress=0x7f02000e;
        public static final int bigarrow_left=0x7f02000f;
        public static final int bigarrow_right=0x7f020010;
        public static final int blinking_record_button=0x7f020011;
        public static final int btn_fixing=0x7f020012;
        public static final int btn_fixing_base=0x7f020013;
        public static final int btn_fixing_oval=0x7f020014;
        public static final int btn_fixing_oval_base=0x7f020015;
        public static final int btn_fixing_oval_pressed=0x7f020016;
        public static final int btn_fixing_pressed=0x7f020017;
        public static final int btn_fixing_small=0x7f020018;
        public static final int btn_game_identify=0x7f020019;
        public static final int btn_game_identify2=0x7f02001a;
        public static final int btn_game_listing=0x7f02001b;
        public static final int btn_game_pexeso=0x7f02001c;
        public static final int btn_game_pexeso2=0x7f02001d;
        public static final int btn_game_pronounce=0x7f02001e;
        public static final int btn_game_remember=0x7f02001f;
        public static final int btn_mainmenu=0x7f020020;
        public static final int btn_next=0x7f020021;
        public static final int btn_next_base=0x7f020022;
        public static final int btn_next_pressed=0x7f020023;
        public static final int btn_replay=0x7f020024;
        public static final int btn_replay_base=0x7f020025;
        public static final int btn_replay_pressed=0x7f020026;
        public static final int btn_stat=0x7f020027;
        public static final int btn_stat_base=0x7f020028;
        public static final int btn_stat_oval=0x7f020029;
        public static final int btn_stat_oval_base=0x7f02002a;
        public static final int btn_stat_oval_pressed=0x7f02002b;
        public static final int btn_stat_pressed=0x7f02002c;
        public static final int card_border=0x7f02002d;
        public static final int cat=0x7f02002e;
        public static final int cat_1=0x7f02002f;
        public static final int cat_2=0x7f020030;
        public static final int cat_3=0x7f020031;
        public static final int circle=0x7f020032;
        public static final int fg_answer_bar_green=0x7f020033;
        public static final int fg_answer_bar_red=0x7f020034;
        public static final int fg_answer_correct=0x7f020035;
        public static final int fg_answer_wrong=0x7f020036;
        public static final int flag_cs=0x7f020037;
        public static final int flag_en=0x7f020038;
        public static final int footer=0x7f020039;
        public static final int header1=0x7f02003a;
        public static final int header1_filtered=0x7f02003b;
        public static final int header2=0x7f02003c;
        public static final int header2_filtered=0x7f02003d;
        public static final int header3=0x7f02003e;
        public static final int header3_filtered=0x7f02003f;
        public static final int ic_launcher=0x7f020040;
        public static final int loading_progress=0x7f020041;
        public static final int microphone_play_orig=0x7f020042;
        public static final int microphone_play_recorded=0x7f020043;
        public static final int microphone_record_red=0x7f020044;
        public static final int microphone_record_white=0x7f020045;
        public static final int missing_square=0x7f020046;
        public static final int mouse=0x7f020047;
        public static final int mouse_1=0x7f020048;
        public static final int mouse_2=0x7f020049;
        public static final int mouse_3=0x7f02004a;
        public static final int pexeso_back=0x7f02004b;
        public static final int pocet_pokusu=0x7f02004c;
        public static final int progress=0x7f02004d;
        public static final int progress_bg=0x7f02004e;
        public static final int speak_cs=0x7f02004f;
        public static final int speak_en=0x7f020050;
        public static final int speaker=0x7f020051;
        public static final int speaker_base=0x7f020052;
        public static final int speaker_focus=0x7f020053;
        public static final int status_0star=0x7f020054;
        public static final int status_1star=0x7f020055;
        public static final int status_2star=0x7f020056;
        public static final int status_3star=0x7f020057;
        public static final int status_locked=0x7f020058;
        public static final int verb_participle=0x7f020059;
        public static final int verb_past=0x7f02005a;
        public static final int verb_simple=0x7f02005b;
        public static final int word_bg=0x7f02005c;
        public static final int word_bg_land=0x7f02005d;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f060027;
        public static final int LinearLayout2=0x7f060028;
        public static final int RelativeLayout1=0x7f060026;
        public static final int ad=0x7f06003a;
        public static final int alignBounds=0x7f060002;
        public static final int alignMargins=0x7f060003;
        public static final int arrows=0x7f060034;
        public static final int bigarrow_next=0x7f060038;
        public static final int bigarrow_prev=0x7f060035;
        public static final int bottom=0x7f060005;
        public static final int bottombuttons=0x7f060040;
        public static final int bottompanel=0x7f06003f;
        public static final int btn_composite=0x7f060067;
        public static final int btn_fixing=0x7f060042;
        public static final int btn_game_identify=0x7f060050;
        public static final int btn_game_identify2=0x7f060051;
        public static final int btn_game_listing=0x7f06004e;
        public static final int btn_game_pexeso=0x7f060052;
        public static final int btn_game_pexeso2=0x7f060053;
        public static final int btn_game_pronounce=0x7f06004f;
        public static final int btn_next_level=0x7f06004a;
        public static final int btn_replay=0x7f060049;
        public static final int btn_stat_detail=0x7f060048;
        public static final int btn_stat_list=0x7f060041;
        public static final int button_record=0x7f060036;
        public static final int button_swapper=0x7f060037;
        public static final int buttonset=0x7f06004c;
        public static final int card=0x7f06002b;
        public static final int center=0x7f06000c;
        public static final int center_horizontal=0x7f06000a;
        public static final int center_vertical=0x7f060008;
        public static final int clip_horizontal=0x7f06000f;
        public static final int clip_vertical=0x7f06000e;
        public static final int end=0x7f060011;
        public static final int example_participle=0x7f060032;
        public static final int example_past=0x7f060031;
        public static final int example_simple=0x7f060030;
        public static final int examples=0x7f06002f;
        public static final int fill=0x7f06000d;
        public static final int fill_horizontal=0x7f06000b;
        public static final int fill_vertical=0x7f060009;
        public static final int full_screen=0x7f060029;
        public static final int header=0x7f06003b;
        public static final int header_image=0x7f060021;
        public static final int horizontal=0x7f060000;
        public static final int imageView1=0x7f06001e;
        public static final int imageView2=0x7f06001f;
        public static final int imageView3=0x7f060033;
        public static final int imageView4=0x7f060043;
        public static final int img_bar=0x7f060062;
        public static final int lbl_board=0x7f060017;
        public static final int lbl_date=0x7f060054;
        public static final int lbl_datetime=0x7f060069;
        public static final int lbl_duration=0x7f06005a;
        public static final int lbl_lesson_name=0x7f060055;
        public static final int lbl_millis=0x7f060063;
        public static final int lbl_nr_failures=0x7f060057;
        public static final int lbl_question=0x7f060061;
        public static final int lbl_steps=0x7f060068;
        public static final int lbl_test_length=0x7f060058;
        public static final int lbl_transcript=0x7f060019;
        public static final int lbl_word=0x7f060018;
        public static final int left=0x7f060006;
        public static final int left_bar=0x7f060022;
        public static final int lesson_image=0x7f060064;
        public static final int lesson_name=0x7f060025;
        public static final int lesson_speak=0x7f060065;
        public static final int lesson_status=0x7f060066;
        public static final int linearLayout1=0x7f060015;
        public static final int list=0x7f06004d;
        public static final int list_lessons=0x7f06003e;
        public static final int loading_progress=0x7f06003d;
        public static final int mouse_score=0x7f060045;
        public static final int nr_tries=0x7f060044;
        public static final int progress_meter=0x7f060020;
        public static final int result_text_stat=0x7f060046;
        public static final int result_text_time=0x7f060047;
        public static final int right=0x7f060007;
        public static final int speak_questionmark=0x7f060016;
        public static final int speak_speaker=0x7f06001a;
        public static final int splash_switcher=0x7f06003c;
        public static final int start=0x7f060010;
        public static final int switcher_words_examples=0x7f06002a;
        public static final int tableRow1=0x7f06001d;
        public static final int tag_lesson_id=0x7f060013;
        public static final int tag_past_tense=0x7f060014;
        public static final int tag_test_id=0x7f060012;
        public static final int tbl_cards=0x7f06001c;
        public static final int tense_indicator=0x7f06001b;
        public static final int text1=0x7f06002d;
        public static final int text2=0x7f06002e;
        public static final int textView1=0x7f060023;
        public static final int textView2=0x7f060024;
        public static final int textView3=0x7f060056;
        public static final int textView4=0x7f060059;
        public static final int textView44=0x7f060039;
        public static final int textViewXXX=0x7f06004b;
        public static final int text_cs_participle=0x7f060060;
        public static final int text_cs_past=0x7f06005e;
        public static final int text_cs_simple=0x7f06005c;
        public static final int text_en_participle=0x7f06005f;
        public static final int text_en_past=0x7f06005d;
        public static final int text_en_simple=0x7f06005b;
        public static final int text_labels=0x7f06002c;
        public static final int top=0x7f060004;
        public static final int vertical=0x7f060001;
    }
    public static final class layout {
        public static final int activity_game=0x7f030000;
        public static final int activity_game_selection=0x7f030001;
        public static final int activity_listing=0x7f030002;
        public static final int activity_mainmenu=0x7f030003;
        public static final int activity_pexeso=0x7f030004;
        public static final int activity_score=0x7f030005;
        public static final int activity_stat_detail=0x7f030006;
        public static final int activity_stat_list=0x7f030007;
        public static final int inner_game_selection=0x7f030008;
        public static final int inner_stat_detail=0x7f030009;
        public static final int inner_verbs=0x7f03000a;
        public static final int li_answer=0x7f03000b;
        public static final int li_game=0x7f03000c;
        public static final int li_test=0x7f03000d;
    }
    public static final class raw {
        public static final int end_1=0x7f050000;
        public static final int end_2=0x7f050001;
        public static final int end_3=0x7f050002;
        public static final int game_definition=0x7f050003;
        public static final int invitation_identify=0x7f050004;
        public static final int invitation_identify2=0x7f050005;
        public static final int invitation_listing=0x7f050006;
        public static final int invitation_pexeso=0x7f050007;
        public static final int invitation_pexeso2=0x7f050008;
        public static final int invitation_pronounce=0x7f050009;
        public static final int snd_correct=0x7f05000a;
        public static final int snd_failed=0x7f05000b;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int buy_lessons_title=0x7f080001;
        public static final int buy_lessons=0x7f080002;
        public static final int exit_app_title=0x7f080003;
        public static final int exit_app=0x7f080004;
        public static final int cant_buy=0x7f080005;
        public static final int cant_buy_ok=0x7f080006;
        public static final int lessons_unlocked=0x7f080007;
        public static final int yes=0x7f080008;
        public static final int no=0x7f080009;
        public static final int error=0x7f08000a;
        public static final int btn_replay=0x7f08000b;
        public static final int btn_continue=0x7f08000c;
        public static final int btn_menu=0x7f08000d;
        public static final int forbidden=0x7f08000e;
        public static final int unknown_lesson_name=0x7f08000f;
        public static final int stat_detail_date=0x7f080010;
        public static final int stat_detail_lesson=0x7f080011;
        public static final int stat_detail_num_failures=0x7f080012;
        public static final int stat_detail_test_length=0x7f080013;
        public static final int stat_detail_total_time=0x7f080014;
        public static final int lesson_not_exist=0x7f080015;
        public static final int title_stat_list=0x7f080016;
        public static final int button_fixing_list=0x7f080017;
        public static final int title_stat_detail=0x7f080018;
        public static final int result_sentence=0x7f080019;
        public static final int result_total_time=0x7f08001a;
        public static final int past_tense=0x7f08001b;
    }
    public static final class style {
        public static final int listing_text=0x7f0a0002;
        public static final int result_grid_text=0x7f0a0001;
        public static final int score_button=0x7f0a0000;
    }
    public static final class styleable {
        /** 
         Attributes that can be used with a GridLayout.
        */
        public static final int[] GridLayout = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#orientation}
          attribute's value can be found in the {@link #GridLayout} array.
        */
        public static final int GridLayout_orientation = 0;
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#rowCount}
          attribute's value can be found in the {@link #GridLayout} array.
        */
        public static final int GridLayout_rowCount = 1;
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#columnCount}
          attribute's value can be found in the {@link #GridLayout} array.
        */
        public static final int GridLayout_columnCount = 2;
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#useDefaultMargins}
          attribute's value can be found in the {@link #GridLayout} array.
        */
        public static final int GridLayout_useDefaultMargins = 3;
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#alignmentMode}
          attribute's value can be found in the {@link #GridLayout} array.
        */
        public static final int GridLayout_alignmentMode = 4;
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#rowOrderPreserved}
          attribute's value can be found in the {@link #GridLayout} array.
        */
        public static final int GridLayout_rowOrderPreserved = 5;
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#columnOrderPreserved}
          attribute's value can be found in the {@link #GridLayout} array.
        */
        public static final int GridLayout_columnOrderPreserved = 6;
        /**
         Per-child layout information associated with GridLayout 
        */
        public static final int[] GridLayout_Layout = {
            0x010100f4, 0x010100f5, 0x010100f6, 0x010100f7,
            0x010100f8, 0x010100f9, 0x010100fa, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_height}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_android_layout_height = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_width}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_android_layout_width = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_margin}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_android_layout_margin = 2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_marginBottom}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_marginLeft}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_marginRight}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_marginTop}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#layout_column}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_layout_column = 9;
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#layout_columnSpan}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_layout_columnSpan = 10;
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#layout_gravity}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_layout_gravity = 11;
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#layout_row}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_layout_row = 7;
        /**
          <p>This symbol is the offset where the {@link cz.dorvaria.game.R.attr#layout_rowSpan}
          attribute's value can be found in the {@link #GridLayout_Layout} array.
        */
        public static final int GridLayout_Layout_layout_rowSpan = 8;
    };
}
