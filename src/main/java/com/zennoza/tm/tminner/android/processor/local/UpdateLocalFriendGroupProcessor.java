/*
 * Updates the friend company name in the local friend database for every entry of the given map,
 * keyed by the current user id. The loop runs on a new thread started here. doRequest returns null
 * at once, so callers cannot tell when the updates finish.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;

import commonutil.StringUtils2;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class UpdateLocalFriendGroupProcessor extends AbstractProcessor<Map<String,String>,Void> {

    private final Logger2 logger = new Logger2(UpdateLocalFriendGroupProcessor.class.getSimpleName());

    @Override
    public Void doRequest(final Map<String, String> map) {

        logger.v("ContactFragment:UpdateLocalFriendGroupProcessor");
        // The thread is started and never joined, so the database writes may land after doRequest
        // has already returned.
        new Thread(){
            @Override
            public void run() {
                // An empty map ends the thread before the user id is read or any database call is
                // made.
                if(StringUtils2.nonNull(map) && map.isEmpty()){
                    logger.v("ContactFragment:map is null");
                    return;
                }
                String userId= getUserId();

                for(Map.Entry<String,String> entry:map.entrySet()){
                    String key=entry.getKey();
                    String value=entry.getValue();
                    System.out.println(entry.getKey()+":"+entry.getValue());
                    // The entry's key and value are passed unchanged as the second and third
                    // arguments, with the current user id first.
                    DBHelper.getDefault().getFriendDb().updateFriendCompanyName(userId , key , value);
                }

            }
        }.start();
        return null;
    }


}
