/*
 * App-wide constants and mutable flags: message codes for execution states, storage paths, and
 * selection and edit state shared through static fields.
 */
package cn.prilatec.sujiamart.constants;

public class Constants {

	public static final int EXECUTE_LOADING = 0x4000;
	public static final int EXECUTE_SUCCESS = 0x5000;
	public static final int EXECUTE_FAILED = 0x6000;
	public static final int EXECUTE_FINISH = 0x11000;

	/* 缓存路径 */
	public static final String BASE_PATH = "SujiaMart/";
	/**
	 * Resolves to "SujiaMart/cache/images/".
	 */
	public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";

	// 是否选中
	public static int SELECTED_POSITION = 0;
	public static Boolean SELECTED_ALL = false;
	public static Boolean COLLECT_EDIT_MODE = false;
	public static String APP_NAME = "SujiaMart";

	public static boolean IS_EXECUTE_LOADING = false;

}
