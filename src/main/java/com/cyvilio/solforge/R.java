package com.cyvilio.solforge;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
	}
	public static final class bool {
		public static final int largeheap=0x7f070000;
	}
	public static final class color {
		public static final int virtual_goods_button_color_stroke=0x7f050000;
		public static final int virtual_goods_text_color=0x7f050001;
		public static final int virtual_goods_details_text_color=0x7f050002;
		public static final int vg_shadow_color=0x7f050003;
	}
	public static final class dimen {
		public static final int vg_stroke_width=0x7f060000;
	}
	public static final class drawable {
		public static final int icon=0x7f020000;
		public static final int notify_panel_notification_icon_bg=0x7f020001;
		public static final int tapjoy_buttonnormal=0x7f020002;
		public static final int tapjoy_buttonselected=0x7f020003;
		public static final int tapjoy_gradientline=0x7f020004;
		public static final int tapjoy_tablerowstates=0x7f020005;
		public static final int tapjoy_virtualgoods_error=0x7f020006;
		public static final int tapjoy_virtualgoods_row_bg=0x7f020007;
	}
	public static final class id {
		public static final int CancelBtn=0x7f0a0048;
		public static final int DownloadBtn=0x7f0a0047;
		public static final int ImageView01=0x7f0a003f;
		public static final int ItemDetail=0x7f0a0020;
		public static final int LinearLayout00=0x7f0a0034;
		public static final int LinearLayout01=0x7f0a0036;
		public static final int LinearLayout02=0x7f0a0037;
		public static final int LinearLayout03=0x7f0a0046;
		public static final int RelativeLayout01=0x7f0a0038;
		public static final int RelativeLayout01_vg=0x7f0a0023;
		public static final int RelativeLayout02=0x7f0a003d;
		public static final int RelativeLayout02_vg=0x7f0a002b;
		public static final int RetryDetailBtn=0x7f0a002a;
		public static final int ScrollLayout=0x7f0a0030;
		public static final int Store=0x7f0a000a;
		public static final int StoreLayout=0x7f0a0010;
		public static final int StoreNoDataText=0x7f0a000c;
		public static final int StoreProgress=0x7f0a000b;
		public static final int StoreTable=0x7f0a0011;
		public static final int VGAcquiredMsgText=0x7f0a0044;
		public static final int VGDetailFooterLeft=0x7f0a0032;
		public static final int VGDetailGetMoreBtn=0x7f0a0033;
		public static final int VGFooterLeft=0x7f0a0013;
		public static final int VGGetMoreBtn=0x7f0a0014;
		public static final int VGTabHost=0x7f0a0009;
		public static final int VGYourItemFooterLeft=0x7f0a001e;
		public static final int VGYourItemGetMoreBtn=0x7f0a001f;
		public static final int VirtualGoodItemNameText=0x7f0a0045;
		public static final int YourItem=0x7f0a0015;
		public static final int YourItemLayout=0x7f0a001b;
		public static final int YourItemNoDataText=0x7f0a0017;
		public static final int YourItemProgress=0x7f0a0016;
		public static final int YourItemTable=0x7f0a001c;
		public static final int appIcon=0x7f0a0001;
		public static final int description=0x7f0a0007;
		public static final int myItemsHeader=0x7f0a0018;
		public static final int myItemsHeaderLeftTitle=0x7f0a0019;
		public static final int myItemsHeaderRightTitle=0x7f0a001a;
		public static final int notificationLayout=0x7f0a0000;
		public static final int progress_bar=0x7f0a0006;
		public static final int progress_bar_frame=0x7f0a0005;
		public static final int progress_text=0x7f0a0002;
		public static final int storeHeader=0x7f0a000d;
		public static final int storeHeaderLeftTitle=0x7f0a000e;
		public static final int storeHeaderRightTitle=0x7f0a000f;
		public static final int time_remaining=0x7f0a0004;
		public static final int title=0x7f0a0003;
		public static final int vg_background=0x7f0a0008;
		public static final int vg_detail_action_button=0x7f0a002e;
		public static final int vg_detail_currency_text=0x7f0a002d;
		public static final int vg_detail_desc=0x7f0a002f;
		public static final int vg_detail_download_status_text=0x7f0a0027;
		public static final int vg_detail_error_icon=0x7f0a0029;
		public static final int vg_detail_footer=0x7f0a0031;
		public static final int vg_detail_header=0x7f0a0021;
		public static final int vg_detail_info=0x7f0a0022;
		public static final int vg_detail_item_icon=0x7f0a0024;
		public static final int vg_detail_item_name_text=0x7f0a0025;
		public static final int vg_detail_item_type_text=0x7f0a0026;
		public static final int vg_detail_points_text=0x7f0a002c;
		public static final int vg_detail_progress_bar=0x7f0a0028;
		public static final int vg_item_footer=0x7f0a001d;
		public static final int vg_row_attribute=0x7f0a003c;
		public static final int vg_row_download_status_text=0x7f0a0040;
		public static final int vg_row_error_icon=0x7f0a0042;
		public static final int vg_row_index=0x7f0a0039;
		public static final int vg_row_item_icon=0x7f0a0035;
		public static final int vg_row_name=0x7f0a003b;
		public static final int vg_row_points_text=0x7f0a003e;
		public static final int vg_row_progress_bar=0x7f0a0041;
		public static final int vg_row_retry_button=0x7f0a0043;
		public static final int vg_row_type=0x7f0a003a;
		public static final int vg_store_footer=0x7f0a0012;
	}
	public static final class layout {
		public static final int status_bar_ongoing_event_progress_bar=0x7f030000;
		public static final int tapjoy_virtualgoods=0x7f030001;
		public static final int tapjoy_virtualgoods_purchaseitems_row=0x7f030002;
		public static final int tapjoy_virtualgoods_reconnectvirtualgoods=0x7f030003;
		public static final int tapjoy_virtualgoods_row=0x7f030004;
	}
	public static final class string {
		public static final int app_name=0x7f080000;
		public static final int notification_download_complete=0x7f080001;
		public static final int notification_download_failed=0x7f080002;
		public static final int state_unknown=0x7f080003;
		public static final int state_idle=0x7f080004;
		public static final int state_fetching_url=0x7f080005;
		public static final int state_connecting=0x7f080006;
		public static final int state_downloading=0x7f080007;
		public static final int state_completed=0x7f080008;
		public static final int state_paused_network_unavailable=0x7f080009;
		public static final int state_paused_network_setup_failure=0x7f08000a;
		public static final int state_paused_by_request=0x7f08000b;
		public static final int state_paused_wifi_unavailable=0x7f08000c;
		public static final int state_paused_wifi_disabled=0x7f08000d;
		public static final int state_paused_roaming=0x7f08000e;
		public static final int state_paused_sdcard_unavailable=0x7f08000f;
		public static final int state_failed_unlicensed=0x7f080010;
		public static final int state_failed_fetching_url=0x7f080011;
		public static final int state_failed_sdcard_full=0x7f080012;
		public static final int state_failed_cancelled=0x7f080013;
		public static final int state_failed=0x7f080014;
		public static final int kilobytes_per_second=0x7f080015;
		public static final int time_remaining=0x7f080016;
		public static final int time_remaining_notification=0x7f080017;
	}
	public static final class style {
		public static final int NotificationText=0x7f090000;
		public static final int NotificationTextShadow=0x7f090001;
		public static final int NotificationTitle=0x7f090002;
		public static final int NotificationTextSecondary=0x7f090004;
		public static final int ButtonBackground=0x7f090003;
	}
	public static final class xml {
		public static final int global_tracker=0x7f040000;
	}
}
