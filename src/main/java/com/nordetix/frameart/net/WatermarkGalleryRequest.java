/*
 * Sends blocking network requests for the font list, the frame list and the highest frame id, and
 * reports each outcome through a WatermarkGalleryManager.RequestCallback. Each call runs on the
 * caller's thread and returns only after the reply has been handled. Fonts travel as protocol
 * buffer bytes, while both frame requests send and receive JSON through GsonUtil. success is
 * called only when a non-null reply parses with status STATUS_SUCCESS. A null reply, any other
 * status or an exception leads to fail.
 */
package com.nordetix.frameart.net;

import com.nordetix.frameart.WatermarkGalleryConstants;
import com.nordetix.frameart.bean.request.BaseReq;
import com.nordetix.frameart.bean.response.FrameResp;
import com.nordetix.frameart.bean.response.MaxFrameResp;
import com.nordetix.frameart.interfaces.BaseInterface;
import com.nordetix.frameart.manager.WatermarkGalleryManager;
import com.nordetix.frameart.protocol.buffer.NoCropInfo;
import com.nordetix.frameart.utils.GsonUtil;
import com.nordetix.frameart.utils.HttpSendUtil;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.SendProtocolBuffer;

/**
 * @ClassName: WatermarkGalleryRequest
 * @Description: 网络请求控制类
 */
public class WatermarkGalleryRequest {

	private WatermarkGalleryRequest() {
	}

	/**
	 * Status value a parsed reply must carry for the callback's success path.
	 */
	private static final int STATUS_SUCCESS = 10000;
	/**
	 * 请求字体列表的网络连接
	 */
	private static final String FONT = "http://res-a.example/NoCropWeb/external/getFonts.do";
	private static WatermarkGalleryRequest mGalleryRequest;

	/**
	 * Creates the single instance on the first call, without locking.
	 */
	public static WatermarkGalleryRequest instance() {
		if (mGalleryRequest == null) {
			mGalleryRequest = new WatermarkGalleryRequest();
		}
		return mGalleryRequest;
	}

	/**
	 * 请求最新的字体列表
	 * 
	 * @param requestCallback
	 *            请求回调对象，在请求成功或失败时会回调
	 */
	public void requestFont(final WatermarkGalleryManager.RequestCallback<NoCropInfo.FontRes> requestCallback) {
		try {
			String lang = RCAppUtils.getLanguage();
			int ver = WatermarkGalleryConstants.init().getVersionCode();
			// The font request fixes aid 0, plat 10 and state 1; the language and version code
			// come from RCAppUtils and WatermarkGalleryConstants.
			byte[] resBytes = SendProtocolBuffer.httpSend(FONT, NoCropInfo.BaseReq.newBuilder().setAid(0).setPlat(10)
					.setLang(lang).setVer(ver).setState(1).build().toByteArray());
			// A null byte array skips parsing and falls through to fail(null).
			if (resBytes != null) {
				NoCropInfo.FontRes res = NoCropInfo.FontRes.parseFrom(resBytes);
				int resStatus = res.getStat();
				if (STATUS_SUCCESS == resStatus) {
					// Font callbacks pass null where the frame methods pass their BaseInterface.
					requestCallback.success(res, null);
					return;
				}
			}
			requestCallback.fail(null);

		} catch (Exception e) {
			e.printStackTrace();
			requestCallback.fail(null);
		}

	}
	/**
	 * 请求Frame列表
	 * @param requestCallback
	 * 			请求回调对象，在请求成功或失败时回调
	 * @param baseInterface
	 * 			基本接口，回调时原样传回
	 */
	public void requestFrame(final WatermarkGalleryManager.RequestCallback<FrameResp> requestCallback,final BaseInterface baseInterface){
		try {
			
			String lang = RCAppUtils.getLanguage();
			int ver = WatermarkGalleryConstants.init().getVersionCode();
			// The body is BaseReq(lang, ver, 1, 0, 0, 0) serialized to JSON, and the reply JSON is
			// mapped onto FrameResp.
			String respJson = HttpSendUtil.sendJson("http://res-b.example/multiplatresweb/frame/getFrames.do",GsonUtil.objectToJson(new BaseReq(lang,ver,1,0,0,0)));
			
			if(respJson != null){
				FrameResp frameResp = (FrameResp) GsonUtil.jsonToBean(respJson, FrameResp.class);
				int resStatus = frameResp.getStatus();
				if(STATUS_SUCCESS == resStatus){
					// baseInterface is handed back unchanged on success and on every failure path
					// of this method.
					requestCallback.success(frameResp, baseInterface);
					return ;
				}
			}
			requestCallback.fail(baseInterface);
		} catch (Exception e) {
			e.printStackTrace();
			requestCallback.fail(baseInterface);
		}
	}
	/**
	 * 请求最大的Frame id
	 * @param requestCallback
	 * 			请求回调接口
	 * @param baseInterface
	 * 			基本操作接口
	 */
	public void requestFrameNew(final WatermarkGalleryManager.RequestCallback<MaxFrameResp> requestCallback,final BaseInterface baseInterface){
		try {
			
			String lang = RCAppUtils.getLanguage();
			int ver = WatermarkGalleryConstants.init().getVersionCode();
			// Same request body as requestFrame, sent to the max-frame-id service and parsed as
			// MaxFrameResp.
			String respJson = HttpSendUtil.sendJson("http://res-b.example/multiplatresweb/frame/getMaxFrameId.do",GsonUtil.objectToJson(new BaseReq(lang,ver,1,0,0,0)));
			
			if(respJson != null){
				MaxFrameResp frameResp = (MaxFrameResp) GsonUtil.jsonToBean(respJson, MaxFrameResp.class);
				int resStatus = frameResp.getStatus();
				if(STATUS_SUCCESS == resStatus){
					requestCallback.success(frameResp,baseInterface);
					return ;
				}
			}
			requestCallback.fail(null);
		} catch (Exception e) {
			e.printStackTrace();
			requestCallback.fail(null);
		}
	}
}
