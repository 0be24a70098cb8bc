package net.dalravo.mobile.internal;

/**
 * 照片按拍摄方向旋转完成后的回调，id 是调用者给 RotePicture 的编号
 */
public interface RotePictureInterface {
	void roteSuccess(int id);

	void roteFail(int id, String error);
}
