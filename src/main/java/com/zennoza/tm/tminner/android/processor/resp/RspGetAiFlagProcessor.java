/*
 * Handles the AI-flag response by parsing a GetAIFlagRsp and copying its flags, both user ids and
 * the weekday mode into a map. It also builds a multi-line service-time text from localized
 * strings chosen by the weekday and holiday modes. The map is posted to the front end as code
 * 3058, and nothing is stored.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.R;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class RspGetAiFlagProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    public RspGetAiFlagProcessor() {
    }

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            byte[] body = packet.getBody();

            Messages.GetAIFlagRsp respBean = Messages.GetAIFlagRsp.parseFrom(body);
            printReceived(packet.getHead(),respBean);

            boolean flag = respBean.getFlag();
            String domainUserId = respBean.getDomainUserId();
            boolean serviceEnable = respBean.getServiceEnable();
            respBean.getServiceTimeRange();
            boolean aiReceptionEnable = respBean.getAiReceptionEnable();
            int weekdayMode = respBean.getWeekdayMode();
            String weekdayRangeTime = respBean.getWeekdayRangeTime();
            // The holiday mode and both range strings are not put in the map directly. They only
            // shape the serviceTimeRange text.
            int holidayMode = respBean.getHolidayMode();
            String holidayRangeTime = respBean.getHolidayRangeTime();
            boolean customAuthorized = respBean.getCustomAuthorized();
            String tmUserId = respBean.getTmUserId();


            Map<String, Object> r = new HashMap<>();
            r.put("flag",flag);
            r.put("domainUserId",domainUserId);
            r.put("tmUserId",tmUserId);
            r.put("serviceEnable",serviceEnable);
            r.put("aiReceptionEnable",aiReceptionEnable);
            r.put("weekdayMode",weekdayMode);
            // The description is empty when the flag is true and a localized notice string
            // otherwise, so listeners can show it as is.
            r.put("customAuthorizedDesc", customAuthorized ?"" : MessageDecoder.getString(R.string.E4));

            StringBuilder sb = new StringBuilder();

            // The text always starts with a heading line. It is followed by at most one weekday
            // line and at most one holiday line, each ending in a newline.
            sb.append(MessageDecoder.getString(R.string.I4));
            sb.append("\n");
            // Modes 1 and 0 use fixed strings, and mode 2 inserts the server's range text into a
            // format string. Any other value adds no weekday line. Example: mode 2 with range text
            // R gives the heading line plus the formatted line containing R.
            if(1 == weekdayMode){
                sb.append(MessageDecoder.getString(R.string.J4));
                sb.append("\n");
            }else if(2 == weekdayMode){
                sb.append(MessageDecoder.formatString(R.string.L4, weekdayRangeTime));
                sb.append("\n");
            }else if(0 == weekdayMode){
                sb.append(MessageDecoder.getString(R.string.K4));
                sb.append("\n");
            }

            // Holiday mode follows the same scheme with its own strings. For example, weekday mode
            // 5 with holiday mode 1 produces only the heading and the holiday line.
            if(1 == holidayMode){
                sb.append(MessageDecoder.getString(R.string.F4));
                sb.append("\n");
            }else if(2 == holidayMode){
                sb.append(MessageDecoder.formatString(R.string.H4, holidayRangeTime));
                sb.append("\n");
            }else if(0 == holidayMode){
                sb.append(MessageDecoder.getString(R.string.G4));
                sb.append("\n");
            }

            r.put("serviceTimeRange",sb.toString());

            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3058,r)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }

}
