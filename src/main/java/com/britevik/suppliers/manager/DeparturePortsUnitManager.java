/*
 * Keeps a list of departure ports for prefix search. The list is filled from three sources in
 * order: the in-memory list, a hex-encoded serialized copy in MmkvStore, and the bundled
 * departure_ports.txt asset parsed as JSON with Moshi. refreshPorts(true) seeds memory from
 * storage or the asset when it is empty. refreshPorts(false) asks the server, passing the last
 * stored timestamp. A non-empty reply replaces the memory list, is written back to storage on a
 * background thread and updates the timestamp. searchPorts reads through loadPorts, so it returns
 * results even before the first refresh.
 */
package com.britevik.suppliers.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper;
import com.prirator.frame.httpclient.module.FMFExecutorType;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.purchase.DeparturePort;
import com.britevik.suppliers.module.purchase.DeparturePortContent;
import com.britevik.suppliers.module.purchase.DeparturePortContentPort;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import app.App;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class DeparturePortsUnitManager {

    private static final DeparturePortsUnitManager INSTANCE = new DeparturePortsUnitManager();

    /**
     * Memory cache; replacePorts swaps its whole content, and readers get copies, never this list
     * itself.
     */
    private final List<DeparturePortContentPort> ports = new ArrayList<>();

    /**
     * Key for the timestamp of the last non-empty server reply, which is sent back on the next
     * server refresh.
     */
    private static final String TIMESTAMP_KEY = "port_name_timestamp";

    private ResponseCallback<DeparturePort> portCallback = new ResponseCallback<DeparturePort>() {

        @Override
        public void onMicSuccess(DeparturePort departurePort) {
            applyPort(departurePort);
        }
    };

    private void applyPort(DeparturePort departurePort) {
        cachePort(departurePort);
    }

    private boolean hasPorts() {
        return !ports.isEmpty();
    }

    public static DeparturePortsUnitManager getInstance() {
        return INSTANCE;
    }

    private DeparturePortsUnitManager() {
    }

    /**
     * load ports from memory, preferences or default prepare file
     */
    private List<DeparturePortContentPort> loadPorts() {
        // Works on a copy. When memory is empty, the storage or asset result is returned but not
        // cached, so each search repeats that load until refreshPorts fills memory.
        List<DeparturePortContentPort> ports = new ArrayList<>(this.ports);
        if (ports.isEmpty()){
            ports.addAll(loadPortsFromPreferences());
            if (ports.isEmpty()) {
                ports.addAll(loadPortsFromAssets());
            }
        }

        return ports;
    }

    private List<DeparturePortContentPort> loadPortsFromAssets() {
        List<DeparturePortContentPort> ports = new ArrayList<>();
        // Lines are joined with no separator, so the asset must parse as one string. A read error
        // keeps whatever was read before it, and nothing read gives an empty list.
        String result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(App.getAppContext().getResources().getAssets().open("departure_ports.txt"));
            bufReader = new BufferedReader(inputReader);
            String line;
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(result)) {
            // A null result or a null or empty port list leaves the returned list empty.
            DeparturePortContent content = FMFHttpClientConvertHelper.parseObject(result, DeparturePortContent.class, FMFExecutorType.MOSHI);
            if (content != null) {
                if (content.ports != null && !content.ports.isEmpty()) {
                    ports.addAll(content.ports);
                }
            }
        }
        return ports;
    }

    private void replacePorts(List<DeparturePortContentPort> ports) {
        this.ports.clear();
        this.ports.addAll(ports);
    }

    private List<DeparturePortContentPort> loadPortsFromPreferences() {
        List<DeparturePortContentPort> ports = new ArrayList<>();
        //only read stored data while the memory cache is empty
        if (this.ports.isEmpty()){
            String objectString = MmkvStore.getString("DeparturePort", "");
            if (!TextUtils.isEmpty(objectString)) {
                //decode the hex string back into serialized bytes
                byte[] bytes = new byte[objectString.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(objectString.substring(i * 2, i * 2 + 2), 16);
                }
                ObjectInputStream in = null;
                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    in = new ObjectInputStream(bais);
                    // A stream, I/O or class-lookup error is printed and leaves the list empty.
                    DeparturePortContent saveData = (DeparturePortContent) in.readObject();
                    if (saveData.ports != null) {
                        ports.addAll(saveData.ports);
                    }
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return ports;
    }

    /**
     * A null or empty reply changes nothing, so memory, storage and timestamp keep the last
     * non-empty data.
     */
    private void cachePort(DeparturePort departurePort) {
        if (departurePort != null
                && departurePort.content != null
                && departurePort.content.ports != null
                && !departurePort.content.ports.isEmpty()) {
            replacePorts(departurePort.content.ports);

            savePortsToPreferences(departurePort.content);
            MmkvStore.putString(TIMESTAMP_KEY, departurePort.content.timeStamp);
        }


    }

    private void savePortsToPreferences(final DeparturePortContent content) {
        // Serialization runs on AsyncTask's shared pool, so the stored copy can briefly lag behind
        // memory, which replacePorts has already updated.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = null;
                try {
                    objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                    objectOutputStream.writeObject(content);
                    final byte[] bytes = byteArrayOutputStream.toByteArray();

                    //store the serialized bytes as a hex string
                    StringBuilder sb = new StringBuilder();
                    for (byte temp : bytes) {
                        // %02x writes each signed byte as two lowercase hex digits, so -1 becomes
                        // "ff"; this matches the decoding in loadPortsFromPreferences.
                        sb.append(String.format("%02x", temp));
                    }

                    MmkvStore.putString("DeparturePort", sb.toString());

                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });


    }

    public void refreshPorts(boolean isFirst) {
        // The first call only seeds memory and never touches the network; later calls fetch from
        // the server, and portCallback handles the reply.
        if (isFirst) {
            if (!hasPorts()) {
                List<DeparturePortContentPort> ports = loadPortsFromPreferences();
                if (ports.isEmpty()) {
                    replacePorts(loadPortsFromAssets());
                } else {
                    replacePorts(ports);
                }
            }


        } else {
            RequestCenter.getDeparturePorts( MmkvStore.getString(TIMESTAMP_KEY, ""), portCallback);
        }
    }

    public List<DeparturePortContentPort> searchPorts(String search) {
        List<DeparturePortContentPort> searchData = new ArrayList<>();
        if (!TextUtils.isEmpty(search)) {
            List<DeparturePortContentPort> ports = new ArrayList<>(loadPorts());
            for (DeparturePortContentPort port : ports) {
                // Case-insensitive prefix match on port name: "sha" matches "Shanghai" but not
                // "Port Shanghai". A null or empty search returns an empty list.
                if (port.getPortName().toLowerCase().startsWith(search.toLowerCase())) {
                    searchData.add(port);
                }
            }
        }
        return searchData;
    }
}
