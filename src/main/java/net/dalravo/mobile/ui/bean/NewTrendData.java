package net.dalravo.mobile.ui.bean;

/**
 * 新的园所动态
 */
public class NewTrendData {
}
