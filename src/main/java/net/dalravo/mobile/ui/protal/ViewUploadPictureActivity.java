package net.dalravo.mobile.ui.protal;

/**
 * 查看已上传的图片：与 ViewTrendPictureActivity 相同的浏览、计数标题与删除
 */
public class ViewUploadPictureActivity extends ViewTrendPictureActivity {

}
