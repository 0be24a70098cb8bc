/*
 * Points response with an error code, a message and an integer data field. It has no getters, so
 * all three are read directly.
 */
package net.dalravo.mobile.myself;

import java.io.Serializable;

/*
* 用户当前积分（GetUserMemberPoint），data 为积分数
*/
public class PointNumber implements Serializable {
	public int ErrorCode;
	public String ErrorInfo;
	public int data;
}
