/*
 * Matches a server receipt to a pending client request. The header's client sequence id is
 * formatted into the key used by AsynTimeoutChecker, and the stored AsynContent is looked up. Its
 * command's processor then gets onReceipt, and the entry is removed. Receipts with no pending
 * entry are ignored, and exceptions are only logged as warnings.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.utility.IdGenerator;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * Recept确认消息
 *
 */
@SuppressWarnings("rawtypes")
public class NtyReceptProcessor extends AbstractProcessor<Void, Void> {
	private final Logger2 logger = new Logger2(getClass().getSimpleName());
	
	@Override
	public void onMessage(TMProtocol tmProtocol) throws Throwable {
		try {
			Messages.ReceptNty msg = Messages.ReceptNty.parseFrom(tmProtocol.getBody());
			printReceived(tmProtocol.getHead(), msg);
			
			String cliSeqId = IdGenerator.format(tmProtocol.getHead().getCliSeqId());
			AsynContent asynContent = AsynTimeoutChecker.getDefault().findContent(cliSeqId);
			if (StringUtils2.isNotNull(asynContent)) {
				MTCmd.parse(asynContent.cmd).getProcessor().onReceipt(tmProtocol);
				// Removal happens after onReceipt, so if onReceipt throws, the entry stays
				// pending.
				AsynTimeoutChecker.getDefault().removeContent(cliSeqId);
			}
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}
	}
}
