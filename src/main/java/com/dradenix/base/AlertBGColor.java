/*
 * Maps a numeric alert type to display resources in two steps. getAlertColorName sorts the type
 * into a color-name string, and getAlertBg matches that name by substring. getAlertBg returns an
 * icon drawable and writes a color, a level and a background drawable into the caller's array. The
 * array is an out-parameter, so the caller must allocate at least three slots and read them after
 * the call. Any slot a branch does not write keeps whatever the caller put there.
 */
package com.dradenix.base;

public class AlertBGColor {
  /**
   * Returns the alert icon drawable and fills {@code value} with the color (0),
   * level (1) and main background drawable (2) for the given alert type.
   */
  public static int getAlertBg(int alertType, int[] value) {
    int color;
    // The name comes from a fixed switch, so alertType alone decides which branch runs below. For
    // example, type 2 yields the yellow name, so the call returns the yellow icon and sets value
    // to {yellow color, 2, yellow background}.
    String alertColorName = getAlertColorName(alertType);
    // The checks use contains rather than equals and run in this order, so a name holding more
    // than one color word takes the first branch that matches.
    if (alertColorName.contains("蓝色")) {
      color = R.drawable.weather_alert_icon_blue;
      // value[1] rises from 1 to 8 in the order the branches are tested: blue 1, yellow 2, orange
      // 3, red 4, white 5, green 6, black 7, purple 8.
      value[1] = 1;
      value[0] = R.color.weather_alert_blue;
      value[2] = R.drawable.weather_alert_bg_blue;
    } else if (alertColorName.contains("黄色")) {
      color = R.drawable.weather_alert_icon_yellow;
      value[1] = 2;
      value[0] = R.color.weather_alert_yellow;
      value[2] = R.drawable.weather_alert_bg_yellow;
    } else if (alertColorName.contains("橙色")) {
      color = R.drawable.weather_alert_icon_orange;
      value[1] = 3;
      value[0] = R.color.weather_alert_orange;
      value[2] = R.drawable.weather_alert_bg_orange;
    } else if (alertColorName.contains("红色")) {
      color = R.drawable.weather_alert_icon_red;
      value[0] = R.color.weather_alert_red;
      value[2] = R.drawable.weather_alert_bg_red;
      value[1] = 4;
    } else if (alertColorName.contains("白色")) {
      color = R.drawable.weather_alert_icon_gray;
      value[0] = R.color.weather_alert_white;
      value[1] = 5;
      value[2] = R.drawable.weather_alert_bg_gray;
    } else if (alertColorName.contains("绿色")) {
      // This branch and the two after it set only slots 0 and 1, so slot 2 keeps the caller's
      // value.
      color = R.drawable.weather_alert_icon_green;
      value[0] = R.color.weather_alert_green;
      value[1] = 6;
    } else if (alertColorName.contains("黑色")) {
      color = R.drawable.weather_alert_icon_black;
      value[0] = R.color.weather_alert_black;
      value[1] = 7;
    } else if (alertColorName.contains("紫色")) {
      color = R.drawable.weather_alert_icon_purple;
      value[0] = R.color.weather_alert_purple;
      value[1] = 8;
    } else {
      // Any name that matches none of the checks above gets exactly the same values as the blue
      // branch.
      color = R.drawable.weather_alert_icon_blue;
      value[1] = 1;
      value[0] = R.color.weather_alert_blue;
      value[2] = R.drawable.weather_alert_bg_blue;
    }
    return color;
  }

  static String getAlertColorName(int alertType) {
    // Types that match no case below keep this default, for example type 4 or 11, and so end up in
    // the blue branch of getAlertBg.
    String colorName = "蓝色";
    switch (alertType) {
      // Labels are not sorted within each group; 24 and 47, for example, sit after larger numbers.
      // Each value appears in only one group, so their order does not change the result.
      case 1:
      case 9:
      case 10:
      case 13:
      case 18:
      case 23:
      case 27:
      case 40:
      case 45:
      case 52:
      case 59:
      case 61:
      case 74:
      case 76:
      case 79:
      case 80:
      case 82:
      case 93:
      case 24:
      case 32:
      case 39:
      case 60:
      case 81:
      case 96:
      case 99:
        colorName = "红色";
        break;
      case 29:
      case 49:
        colorName = "白色";
        break;
      case 2:
      case 6:
      case 8:
      case 12:
      case 14:
      case 15:
      case 16:
      case 22:
      case 38:
      case 42:
      case 55:
      case 58:
      case 66:
      case 68:
      case 69:
      case 71:
      case 77:
      case 78:
      case 85:
      case 88:
      case 90:
      case 91:
      case 94:
      case 97:
      case 47:
        colorName = "黄色";
        break;
      case 3:
      case 5:
      case 7:
      case 20:
      case 21:
      case 33:
      case 41:
      case 43:
      case 44:
      case 46:
      case 57:
      case 64:
      case 65:
      case 72:
      case 73:
      case 83:
      case 98:
      case 34:
      case 35:
      case 54:
      case 75:
      case 86:
      case 87:
      case 92:
      case 95:
        colorName = "橙色";
        break;
    }
    return colorName;
  }
}
