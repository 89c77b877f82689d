/*
 * Turns chat messages whose whole text is a link into cards. recognizeProductLink pulls the
 * product code out of a product detail link, decodes it to a numeric id and requests that product.
 * On success it posts the product to MessageUpdateHandler (what 112) to update the stored message,
 * switches the in-memory message to type 8 and tells the listener. createUrlCard matches any web
 * or ftp URL and hands it to the view callback. Both paths first check messageIdCache, keyed by
 * client id for send flag 0 and by server id for flag 1; the product path frees its key when the
 * request ends, and the URL path keeps it.
 */
package cn.pelmelix.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelmelix.AppStateHelper;
import cn.pelmelix.adapter.ChatMessageAdapter;
import cn.pelmelix.biz.BizApi;
import cn.pelmelix.biz.BizService;
import cn.pelmelix.impl.ProductCardListener;
import cn.pelmelix.model.TMIMXYZData;
import cn.pelmelix.model.TMXyzMessage;
import cn.pelmelix.tm.TMViewAddCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MessageCardHelper {
	private static MessageCardHelper instance;
	
	/**
	 * 记录已经获取到的消息id，防止多次获取
	 */
	Map<String,String> messageIdCache = new HashMap<String,String>();
	Handler handler = new MessageUpdateHandler(this);
	private Context context;
	private com.google.gson.Gson gson;
	
	private MessageCardHelper() {
		this.context = AppStateHelper.getInstance().getContext();
		this.gson = new com.google.gson.Gson();
	}
	
	/**
	 * Flag 0 stores the long client id as text (42 becomes "42"), and flag 1 stores the server id;
	 * any other flag stores nothing.
	 */
	private void cacheMessageId(TMXyzMessage message) {
		if (null != message) {
			if (message.getMsgSendFlag() == 0) {
				String clientMsgId = "" + message.getmClientMsgId();
				messageIdCache.put(clientMsgId, clientMsgId);
			} else if (message.getMsgSendFlag() == 1) {
				String serverId = message.getSvrMsgId();
				messageIdCache.put(serverId, serverId);
			}
		}
	}
	
	private boolean isMessageCached(TMXyzMessage message) {
		if (null != message) {
			if (message.getMsgSendFlag() == 0) {
				String clientMsgId = "" + message.getmClientMsgId();
				return messageIdCache.containsKey(clientMsgId);
			} else if (message.getMsgSendFlag() == 1) {
				String serverId = message.getSvrMsgId();
				return messageIdCache.containsKey(serverId);
			}
		}
		// Null messages and unknown send flags count as cached, so both card paths skip them.
		return true;
	}

	/**
	 * Synchronized so racing first calls build one instance; the Handler field binds to the Looper
	 * of the thread making the first call, so that thread must have one.
	 */
	public synchronized static MessageCardHelper getInstance() {
		if (null == instance) {
			instance = new MessageCardHelper();
		}
		return instance;
	}
	
	/**
	 * Uses the same key choice as cacheMessageId so the matching entry is removed.
	 */
	private void removeCachedId(TMXyzMessage message) {
		if (null != message) {
			if (message.getMsgSendFlag() == 0) {
				String clientMsgId = "" + message.getmClientMsgId();
				messageIdCache.remove(clientMsgId);
			} else if (message.getMsgSendFlag() == 1) {
				String serverId = message.getSvrMsgId();
				messageIdCache.remove(serverId);
			}
		}
	}
	
	public void recognizeProductLink(final TMXyzMessage message, final ChatMessageAdapter.ViewHolder itemInfo, final ProductCardListener listener) {
		if (message == null) return;
		String msg = message.getTxtMsg();
		if(TextUtils.isEmpty(msg)) return;
		// Skips a message whose product request is still running.
		if (isMessageCached(message)) return;
		String pattern = "^(?:http://)?(?:www|m).shop.example/mall/detail-([A-Za-z0-9]+).html$";
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(msg);
		if (m.matches()) {
			// In matching text the last hyphen and the last dot bracket the code, because the code
			// contains neither; for text ending in detail-AB12.html the substring is AB12.
			int iBegin = msg.lastIndexOf("-");
			int iEnd = msg.lastIndexOf(".");
			// Guards substring against an empty or reversed range.
			if ((iBegin+1) > iEnd) return;
			String pId = msg.substring(iBegin+1, iEnd);
			long lProductId = ProductIdCodec.decode(pId);
			final String id = "" + lProductId;
			// Cached before the request, so rebinding the same message while it loads returns at
			// the cache check.
			cacheMessageId(message);
			new BizService(new BizApi.Callback() {
				
				@Override
				public void onSuccess(BizApi.RequestType responseType, Object holder) {
					switch (responseType) {
					case ProductDetail:
						TMIMXYZData.Product bean;
						try {
							bean = (TMIMXYZData.Product) holder;
							// The key is freed as soon as a response arrives; a null bean frees it
							// without telling the listener.
							removeCachedId(message);
							if (null != bean) {
								// Carries the product and both ids, so the handler can update the
								// stored message by whichever id the send flag selects.
								Message msg = handler.obtainMessage();
								msg.what = 112;
								Bundle bundle = new Bundle();
								bundle.putSerializable("goodsBean", bean);
								bundle.putInt("sendType", message.getMsgSendFlag());
								bundle.putString("serverMsgId", message.getSvrMsgId());
								bundle.putLong("clientMsgId",  message.getmClientMsgId());

								msg.setData(bundle);
								handler.sendMessage(msg);
								message.setMsgType(8);
								message.setBean(bean);
								listener.onProductLoaded(message,itemInfo, bean);
							}
						} catch (Exception e) {
							// An exception thrown by onProductLoaded also lands here, after the
							// update was already posted.
							listener.onProductFailed(message);
							removeCachedId(message);
						}
						break;
					default:
						break;
					}
				}
				
				@Override
				public void onFailure(BizApi.RequestType responseType, Error exception) {
					// Freeing the key lets a later call request the product again.
					removeCachedId(message);
					listener.onProductFailed(message);
				}
			}, context).getProductDetail(id);
		}
	}

	public void createUrlCard(Context theContext, int imageSize, TMXyzMessage message, ChatMessageAdapter.ViewHolder itemInfo, TMViewAddCallback uiCallback) {
		if (message == null) return;
		String msg = message.getTxtMsg();
		if(TextUtils.isEmpty(msg)) return;
		if (isMessageCached(message)) return;
		// Must start with a scheme or www and end in a letter, digit or one of -+&@#/%=~_|, so
		// trailing punctuation such as . , ; ! ? : fails; matches() needs the entire text to fit,
		// so any leading words fail too.
		String urlPatternString = "(http://|ftp://|https://|www)[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
		Pattern p = Pattern.compile(urlPatternString, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(msg);
		if (m.matches()) {
			// The key is never removed on this path, so each message gets one card.
			cacheMessageId(message);
		} else {
			return;
		}
		// Without a callback the id is still cached.
		if (null != uiCallback) {
			uiCallback.urlCardCreate(theContext, imageSize , message.getSvrMsgId(), msg, 1080, 200);
		}
	}
}
