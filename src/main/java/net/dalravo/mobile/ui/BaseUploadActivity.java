package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

/**
 * Base Activity for screens that upload files to OSS: sets up the signer and the public-read bucket
 * "cloud-files" in mSampleBucket. initOss also serves upload screens that are fragments.
 */
public abstract class BaseUploadActivity extends Activity {

	static {
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", content);
			}
		});
		OSSClient.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
	}

	protected OSSBucket mSampleBucket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSampleBucket = initOss(this, "cloud-files");
	}

	/**
	 * Sets the OSS context (the signer is set when this class loads) and returns the named bucket,
	 * public read.
	 */
	public static OSSBucket initOss(Context context, String bucketName) {
		/**设置全局上下文*/
		OSSClient.setApplicationContext(context.getApplicationContext());
		OSSBucket bucket = new OSSBucket(bucketName);
		bucket.setBucketACL(AccessControlList.PUBLIC_READ);
		return bucket;
	}
}
