/*
 * Runs as a sticky Android service that moves queued file uploads and downloads between a local
 * database and a remote file-transfer API, one part at a time. A background loop in MAIN polls the
 * queue tables and starts an upload or download worker thread when rows are waiting and that
 * worker's HMR flag shows it is not already running. A second loop copies paths registered through
 * insertQueueDownload into the download header table. Uploads register the file, then send detail
 * rows in part order and delete each one the API accepts. Downloads store fetched parts as detail
 * rows until the API answers code 104, then join them into the target file and call the caller's
 * listener on the UI thread; every API call blocks inside sendToAPI.
 */
package com.belvara.xoom.services;

import android.app.Service;
import android.content.Intent;

import com.belvara.xoom.XConfig;
import com.belvara.xoom.XStore;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XService;
import com.belvara.xoom.helpers.DatabaseUpgrader;
import com.belvara.xoom.services.models.DownloadQueueModel;
import com.belvara.xoom.services.models.FileDownloadModel;
import com.belvara.xoom.services.models.FileDownloadQueueDetail;
import com.belvara.xoom.services.models.FileDownloadQueueHeader;
import com.belvara.xoom.services.models.FileUploadModel;
import com.belvara.xoom.services.models.FileUploadQueueDetail;
import com.belvara.xoom.services.models.FileUploadQueueHeader;
import com.belvara.xoom.services.models.FileUploadRegistrationModel;
import com.belvara.xoom.services.models.GeneralResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class XOOMService extends XService
{
    /**
     * Static, so start() launches the loops once per process even if the service object is created
     * again.
     */
    private static volatile boolean isStart;
    /**
     * Target file path to its request; filled by insertQueueDownload, read when the header row is
     * inserted and again when the finished file's listener is called, then the entry is removed.
     */
    private static volatile HashMap<String, DownloadQueueModel> HMDownloadQueue = new HashMap<String, DownloadQueueModel>();
    /**
     * Paths waiting for a header row, in arrival order; InsertDownloadQueue always reads and
     * removes index 0.
     */
    private static volatile List<String> FilePaths=Collections.synchronizedList(new ArrayList<String>());
    private static volatile String KEY_Upload="KU";
    private static volatile String KEY_Download="KD";
    /**
     * Running flag per worker, keyed by KEY_Upload or KEY_Download: set true by MAIN just before
     * the worker thread starts and false in the worker's finally block.
     */
    private volatile HashMap<String, Boolean> HMR=new HashMap<String,Boolean>();
    /**
     * Together with ActiveUploadID, selects the header and detail rows UploadSendData is working
     * on; UploadRobot sets both before each call.
     */
    private volatile String ActiveUploadUserFileID="";
    private volatile String ActiveUploadID="";
    /**
     * Body of the check/internet request; its field holds the same text that isConnected expects
     * back.
     */
    private volatile CheckInternet CI;
    /**
     * Set by insertQueueDownload and cleared by the second loop before it drains FilePaths, so a
     * path added mid-drain causes another pass.
     */
    private static volatile boolean isDownloadQueueInserted =false;
    private static volatile boolean runUploadRobot=false;
    private static volatile boolean runDownloadRobot=false;
    /**
     * Handshake between sendToAPI's wait loop and its listener.
     */
    private static volatile boolean isSendToAPIDone=false;

    /**
     * The download in progress; DownloadRobot sets these and DownloadData reads them and advances
     * the part number.
     */
    private volatile String ActiveDownloadUserFileID="";
    private volatile String ActiveDownloadFilePath="";
    private volatile int ActiveDownloadCurrentPart=0;

    /**
     * 0 idle, 1 a queue had work, 2 that work has since run out; MAIN runs VACUUM on 2 and returns
     * to 0, so it runs once per burst of work.
     */
    private static volatile int vacuumStatus=0;
    private static volatile String APIResult="";
    /**
     * Consecutive failed connection checks, capped at 6, giving waits of 1 to 6 seconds.
     */
    private static volatile int nNotConnected=0;
    /**
     * Consecutive 105 replies for the current download; a success or a 104 resets it.
     */
    private volatile static int errorCode105Count =0;
    /**
     * True while XStore.FileDownloadPriority has entries; upload code checks it and stops so
     * queued downloads run first.
     */
    private static volatile boolean isDownloadPriorityActive =false;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The base class is started and START_STICKY returned only when the config asks for this
        // service; otherwise it stops itself, ignores any exception from stopSelf, and asks not to
        // be restarted.
        if(XConfig.IsNeedXOOMService)
        {
            super.onStartCommand(intent, flags, startId);
            return Service.START_STICKY;
        }
        else
            try {
                stopSelf();
            }
            catch (Exception x){}
        return Service.START_NOT_STICKY;
    }

    @Override
    protected void start()
    {
        // isStart is set before the wait so a second call does nothing; the caller's thread is
        // held, polling once a second, until the config is loaded, and the database is upgraded
        // before any loop reads the queue tables.
        if(!isStart)
        {
            isStart=!isStart;
            for(;!XConfig.XConfigLoaded;)
            {
                util().sleep(1000);
            }
            DatabaseUpgrader.XOOM.Upgrade(dbx());

            // Both flags are put into HMR here before MAIN reads them, and CI is built before
            // MAIN's first connection check.
            OnBackground(()->{
                HMRobot(KEY_Upload,0);
                HMRobot(KEY_Download,0);
                CI=new CheckInternet();
                CI.XOOM="XOOM";
                for(;;)
                {
                    MAIN();
                }
            });

            OnBackground(()->{
                for(;;)
                {
                    if(isDownloadQueueInserted)
                    {
                        // Clearing before draining means an insert that arrives during
                        // InsertDownloadQueue sets the flag again and is picked up next pass.
                        isDownloadQueueInserted =false;
                        InsertDownloadQueue();
                    }
                    else
                    {
                        util().sleep(4000);
                    }
                }
            });
        }
    }

    private void MAIN()
    {
        // Recomputed each pass from the shared priority list, so uploads pause as soon as a
        // priority id is added.
        isDownloadPriorityActive =XStore.FileDownloadPriority.size() >0;
        try
        {
            //START

            //upload section
            if(!HMRobot(KEY_Upload,2))
            {
                // Upload is wanted when header rows exist, unless priority downloads are pending.
                runUploadRobot =dbx().count("SELECT COUNT(*) FROM FileUploadQueueHeader")>0;

                runUploadRobot = isDownloadPriorityActive ?false:runUploadRobot;

                if(runUploadRobot)
                {
                    vacuumStatus=1;
                }
                else
                {
                    // Moving 1 to 2 records that a queue which had work is now empty, arming the
                    // VACUUM step.
                    if(vacuumStatus ==1) vacuumStatus=2;
                }
            }

            //download section
            if(!HMRobot(KEY_Download,2) && !runUploadRobot && !HMRobot(KEY_Upload,2))
            {
                // Download is checked only when upload is neither wanted nor running, so pending
                // uploads are served first unless priority is active.
                runDownloadRobot=dbx().count("SELECT COUNT(*) FROM FileDownloadQueueHeader")>0;

                // With no download headers left the priority ids can match nothing, so the list is
                // cleared and uploads may resume next pass.
                if(!runDownloadRobot && isDownloadPriorityActive)
                {
                    isDownloadPriorityActive =false;
                    XStore.FileDownloadPriority.clear();
                }

                if(runDownloadRobot)
                {
                    vacuumStatus=1;
                }
                else
                {
                    if(vacuumStatus ==1) vacuumStatus=2;
                }
            }

            //vacuum section
            if(!runDownloadRobot && !runDownloadRobot && vacuumStatus ==2)
            {
                // Run after a queue has emptied, to reclaim space freed by deleted part rows.
                dbx().execute("VACUUM");
                vacuumStatus=0;
            }

            //repeat section
            if(!runUploadRobot && !runDownloadRobot)
            {
                util().sleep(4000);
            }
            else
            {
                // isConnected sleeps on failure, so MAIN does not spin while offline.
                if(isConnected())
                {
                    if(runUploadRobot)
                    {
                        // runUploadRobot is true on this branch, so this stores false; the HMR
                        // flag set next is what stops later passes from launching a second upload
                        // worker.
                        runUploadRobot=!runUploadRobot ?true:false;
                        HMRobot(KEY_Upload,1);

                        OnBackground(()->{
                            UploadRobot();
                        });
                    }
                    else if(runDownloadRobot)
                    {
                        runDownloadRobot=!runDownloadRobot?true:false;
                        HMRobot(KEY_Download,1);
                        OnBackground(()->{
                            DownloadRobot();
                        });
                    }
                }
            }

            //END
        }
        catch (Exception x)
        {
            LOG(XTypes.LOGType.Error,"XOTHG", XStore.LogTag,x);
        }
    }

    /**
     * Synchronized so concurrent callers cannot interleave the map and list updates; a path queued
     * twice replaces its map entry, and the header count check in InsertDownloadQueue keeps the
     * second list entry from adding another header.
     */
    public static synchronized void insertQueueDownload(DownloadQueueModel dqm)
    {
        HMDownloadQueue.put(dqm.filePath, dqm);
        FilePaths.add(dqm.filePath);
        isDownloadQueueInserted =true;
    }

    /**
     * S of 0 clears and 1 sets the flag for key M; any other S only reads it, so
     * HMRobot(KEY_Upload,2) returns whether the upload worker is running.
     */
    private boolean HMRobot(String M,int S)
    {
        if(S==0)
            HMR.put(M,false);
        else if(S==1)
            HMR.put(M,true);

        return HMR.get(M);
    }

    //Upload

    private void UploadRobot()
    {
        try
        {
            // Always takes the oldest header by CreateDate and stops when the table is empty or
            // priority downloads appear.
            while(dbx().count("SELECT COUNT(*) FROM FileUploadQueueHeader")!=0 && !isDownloadPriorityActive)
            {
                List<FileUploadQueueHeader> lFUQH= dbx().getDataList(FileUploadQueueHeader.class,"SELECT * FROM FileUploadQueueHeader ORDER BY CreateDate LIMIT 1");
                if(lFUQH.size()==1)
                {
                    FileUploadQueueHeader FUQH = lFUQH.get(0);

                    // An empty ID means the file has not yet been registered with the API.
                    if(FUQH.ID.equals(""))
                    {
                        //REGISTRATION
                        FileUploadRegistrationModel FURM=new FileUploadRegistrationModel();
                        FURM.UserFileID = FUQH.UserFileID;
                        FURM.Name =FUQH.Name;
                        FURM.Extension =FUQH.Extension;
                        FURM.PartCount =FUQH.PartCount;
                        FURM.OSSender ="android";
                        FURM.AdditionalInfo =FUQH.AdditionalInfo;
                        String result=sendToAPI("upload/registration",FURM);
                        // An empty result means no reply within sendToAPI's time limit or an empty
                        // body; after a 1 second pause the loop retries the same header.
                        if(result.equals(""))
                        {
                            util().sleep(1000);
                        }
                        else
                        {
                            GeneralResult r= json().deserialize(result,GeneralResult.class);
                            if(r.isSuccess)
                            {
                                // The API's ID is written to the header and all its detail rows so
                                // UploadSendData can select parts by UserFileID and ID.
                                ActiveUploadID =r.result.toString();
                                ActiveUploadUserFileID =FUQH.UserFileID;

                                //if success than insert ID received from API
                                try
                                {
                                    FUQH.ID= ActiveUploadID;
                                    dbx().update(FUQH);
                                    dbx().execute("UPDATE FileUploadQueueDetail SET ID='"+ sqlValue(ActiveUploadID) +"' WHERE UserFileID='"+ sqlValue(ActiveUploadUserFileID) +"'");
                                    UploadSendData();
                                }
                                catch (Exception x)
                                {
                                    LOG(XTypes.LOGType.Error,"XSURG", XStore.LogTag,x);
                                }
                            }
                            else
                            {
                                // Error code 0 drops the file from the queue; any other code waits
                                // 2 seconds and the loop retries registration.
                                if(r.errorCode ==0)
                                {
                                    UploadError0(FUQH);
                                }
                                else
                                {
                                    util().sleep(2000);
                                }
                            }
                        }
                    }
                    else
                    {
                        // Already registered, so sending resumes with the parts still stored.
                        ActiveUploadID = FUQH.ID;
                        ActiveUploadUserFileID =FUQH.UserFileID;
                        UploadSendData();
                    }
                }
            }
        }
        catch (Exception x)
        {
            LOG(XTypes.LOGType.Error,"XSURG", XStore.LogTag,x);
        }
        finally
        {
            //close robot
            HMRobot(KEY_Upload,0);
        }
    }

    private void UploadSendData()
    {
        // Returns with parts left in place; UploadRobot's loop then exits on the same flag.
        if(isDownloadPriorityActive) return;

        try
        {
            // Sent parts are deleted, so the lowest remaining PartNumber is the next part to send.
            List<FileUploadQueueDetail> lFUQD=dbx().getDataList(FileUploadQueueDetail.class,"SELECT * FROM FileUploadQueueDetail WHERE UserFileID='"+ sqlValue(ActiveUploadUserFileID) +"' AND ID='"+ sqlValue(ActiveUploadID) +"' ORDER BY PartNumber LIMIT 1");

            if(lFUQD.size()==1)
            {
                FileUploadQueueDetail F= lFUQD.get(0);
                FileUploadModel FUM=new FileUploadModel();
                FUM.ID= F.ID;
                FUM.PartNumber=F.PartNumber;
                FUM.Data=F.Data;
                String result=sendToAPI("upload/uploadfile",FUM);
                if(result.equals("") )
                {
                    // Retries the same part only if the connection check passes; otherwise control
                    // returns to UploadRobot, which re-reads the header.
                    if(isConnected()) //recursive
                    {
                        UploadSendData();
                    }
                }
                else
                {
                    GeneralResult r= json().deserialize(result,GeneralResult.class);

                    if(r.isSuccess)
                    {
                        //delete
                        try
                        {
                            // Deleted only after the API accepts it, so a failed part is sent
                            // again.
                            dbx().execute("DELETE FROM FileUploadQueueDetail WHERE UserFileID='"+sqlValue(F.UserFileID)+"' AND ID='"+sqlValue(F.ID)+"' AND PartNumber="+F.PartNumber);
                        }
                        catch (Exception x)
                        {
                            LOG(XTypes.LOGType.Error,"XSURG", XStore.LogTag,x);
                        }
                    }
                    else
                    {
                        if(r.errorCode ==0)
                        {
                            UploadError0(dbx().getData(FileUploadQueueHeader.class,"SELECT * FROM FileUploadQueueHeader WHERE UserFileID='"+sqlValue(F.UserFileID)+"'"));
                        }
                        else if(r.errorCode ==103) // not found - 103
                        {
                            // Code 103 clears the header's ID so the next UploadRobot pass
                            // registers again; that registration rewrites the ID on the detail
                            // rows too.
                            dbx().execute("UPDATE FileUploadQueueHeader SET ID='' WHERE UserFileID='"+sqlValue(F.UserFileID)+"'");
                        }
                    }

                    // Recursion continues only after success; any failure returns to UploadRobot's
                    // loop.
                    if(r.isSuccess) //recursive
                    {
                        UploadSendData();
                    }
                }
            }
            else //no parts left, remove the header
            {
                // No parts remain for this ID, so the upload is complete.
                dbx().execute("DELETE FROM FileUploadQueueHeader WHERE UserFileID='"+ sqlValue(ActiveUploadUserFileID) +"' AND ID='"+ sqlValue(ActiveUploadID) +"'");
            }
        }
        catch (Exception x)
        {
            LOG(XTypes.LOGType.Error,"XSURG", XStore.LogTag,x);
        }
    }

    //Download

    private void DownloadRobot()
    {
        try
        {
            FileDownloadQueueHeader FDQH;
            int FDQDC;
            int FDQHC;
            for(;;)
            {
                // Both counts are read each pass; detail rows exist only while a file is partly
                // downloaded, since finishing or giving up deletes them.
                FDQDC=dbx().count("SELECT COUNT(*) FROM FileDownloadQueueDetail");
                FDQHC=dbx().count("SELECT COUNT(*) FROM FileDownloadQueueHeader");

                // No detail rows: a new file is chosen, from the priority list first, else the
                // oldest header.
                if(FDQDC==0 && FDQHC == 0) break; //finished
                else if(FDQDC==0)
                {
                    FDQH=null;
                    int C = XStore.FileDownloadPriority.size();
                    String uuid="";
                    if(C!=0)
                    {
                        // Walks the list from the front, removing ids with no header until one
                        // matches; with [a, b] and no header for a, a is removed and b is tried.
                        for (int i=C;i>0;i--)
                        {
                            uuid=XStore.FileDownloadPriority.get(0);
                            FDQH=dbx().getData(FileDownloadQueueHeader.class,"SELECT * FROM FileDownloadQueueHeader WHERE UserFileID = '"+sqlValue(uuid)+"'",0);
                            if(FDQH==null)
                            {
                                XStore.FileDownloadPriority.remove(0);
                                continue;
                            }
                            else
                                break; //break immediately
                        }

                        // Every priority id was stale and the list is now empty, so the worker
                        // exits and the next MAIN pass stops favouring downloads.
                        if(FDQH==null)
                        {
                            break; //finished
                        }
                    }
                    else
                        FDQH=dbx().getData(FileDownloadQueueHeader.class,"SELECT * FROM FileDownloadQueueHeader ORDER BY CreateDate LIMIT 1",0);

                    if(FDQH!=null)
                    {
                        ActiveDownloadFilePath = FDQH.FilePath;
                        ActiveDownloadUserFileID = FDQH.UserFileID;
                        ActiveDownloadCurrentPart = 1;
                    }
                }
                else
                {
                    // Detail rows exist, so the file they belong to resumes at the part after
                    // those stored; with 3 stored parts, part 4 is requested.
                    FileDownloadQueueDetail FDQD = dbx().getData(FileDownloadQueueDetail.class,"SELECT * FROM FileDownloadQueueDetail LIMIT 1",0);
                    ActiveDownloadFilePath = FDQD.FilePath;
                    ActiveDownloadUserFileID = FDQD.UserFileID;
                    ActiveDownloadCurrentPart = FDQDC + 1;
                }
                // DownloadData returns after the file is finished, dropped or its retries end, and
                // the loop re-reads the counts.
                DownloadData();
            }
        }
        catch (Exception x)
        {
            LOG(XTypes.LOGType.Error,"XSDRG", XStore.LogTag,x);
        }
        finally
        {
            //close robot
            HMRobot(KEY_Download,0);
        }
    }

    /**
     * Processes as many entries as the list held at the start, always from the front; the outer
     * loop picks up later additions, and an entry whose processing throws stays at the front and
     * is tried again.
     */
    private void InsertDownloadQueue()
    {
        for(;;)
        {
            int C =FilePaths.size();
            if(C==0) break;
            for (int i=0;i<C;i++)
            {
                try
                {
                    String filePath=FilePaths.get(0);
                    if(dbx().count("SELECT COUNT(*) FROM FileDownloadQueueHeader WHERE FilePath='"+sqlValue(filePath)+"'")==0)
                    {
                        DownloadQueueModel DQM = HMDownloadQueue.get(filePath);
                        FileDownloadQueueHeader FDQH =new FileDownloadQueueHeader();
                        FDQH.FilePath=DQM.filePath;
                        FDQH.UserFileID=DQM.fileID;
                        FDQH.CreateDate=new Date();
                        dbx().insert(FDQH);
                    }
                    FilePaths.remove(0);
                }
                catch (Exception x)
                {
                    LOG(XTypes.LOGType.Error,"XSDRG", XStore.LogTag, x);
                }
            }
        }
    }

    /**
     * Requests part ActiveDownloadCurrentPart of XConfig.DOWNLOAD_PART_LENGTH and recurses for
     * each following part until a code ends the file.
     */
    private void DownloadData()
    {
        byte[] b;
        try
        {
            FileDownloadModel FDM=new FileDownloadModel();
            FDM.UserFileID = ActiveDownloadUserFileID;
            FDM.PartLength = XConfig.DOWNLOAD_PART_LENGTH;
            FDM.PartRequest = ActiveDownloadCurrentPart;
            String result=sendToAPI("download/getpart",FDM);
            // No reply: the same part is requested again if the connection check passes, else
            // DownloadRobot decides what to resume.
            if(result.equals("") )
            {
                if(isConnected()) //recursive
                {
                    DownloadData();
                }
                return;
            }
            else
            {
                GeneralResult r= json().deserialize(result,GeneralResult.class);
                if(r.isSuccess)
                {
                    errorCode105Count =0;
                    //insert
                    try
                    {
                        FileDownloadQueueDetail FDQD=new FileDownloadQueueDetail();
                        FDQD.FilePath = ActiveDownloadFilePath;
                        FDQD.UserFileID = ActiveDownloadUserFileID;
                        FDQD.PartNumber = ActiveDownloadCurrentPart;
                        // Part data is kept as the result's text, later parsed as comma-separated
                        // byte values.
                        FDQD.Data = r.result.toString();
                        dbx().insert(FDQD);

                        // Advanced only after the row is stored, so a failed insert requests the
                        // same part again.
                        ActiveDownloadCurrentPart++;
                    }
                    catch (Exception x)
                    {
                        LOG(XTypes.LOGType.Error,"XSDRG", XStore.LogTag,x);
                    }

                    DownloadData(); //recursive
                    return;
                }
                else
                {
                    // Code 104 is taken as the end of the file, so the stored parts are assembled.
                    if(r.errorCode ==104) // not found - 104
                    {
                        errorCode105Count =0;
                        //combine the part and create the file
                        try
                        {
                            List<FileDownloadQueueDetail> lFDQD=dbx().getDataList(FileDownloadQueueDetail.class,"SELECT * FROM FileDownloadQueueDetail WHERE FilePath='"+ sqlValue(ActiveDownloadFilePath) +"' AND UserFileID='"+ sqlValue(ActiveDownloadUserFileID) +"' ORDER BY PartNumber");

                            int l=lFDQD.size();
                            List<Byte> list=new ArrayList<Byte>();
                            FileDownloadQueueDetail FDQD;
                            for(int i=0;i<l;i++)
                            {
                                FDQD=lFDQD.get(i);
                                // Byte.parseByte takes decimal values from -128 to 127, so a part
                                // reading "72,-1" yields the two bytes 0x48 and 0xFF.
                                String[] d = FDQD.Data.split(",");
                                for (String a:d)
                                {
                                    list.add(Byte.parseByte(a));
                                }
                            }

                            l=list.size();
                            b=new byte[l];
                            for (int i = 0; i < l; i++)
                            {
                                b[i] = list.get(i);
                            }

                            list.clear();

                            try
                            {
                                // The whole file is rewritten from all parts; if writing fails the
                                // rows stay queued and a later DownloadRobot pass resumes this
                                // file.
                                File file = new File(ActiveDownloadFilePath);

                                if (!file.exists()){
                                    file.createNewFile();
                                }

                                try (OutputStream out = new FileOutputStream(file))
                                {
                                    out.write(b);
                                }
                            }
                            catch (Exception x)
                            {
                                LOG(XTypes.LOGType.Error,"XSDRG", XStore.LogTag,x);
                                return;
                            }

                            //delete
                            try
                            {
                                // Rows are removed only after the file is written.
                                dbx().execute("DELETE FROM FileDownloadQueueHeader WHERE FilePath='"+ sqlValue(ActiveDownloadFilePath) +"' AND UserFileID='"+ sqlValue(ActiveDownloadUserFileID) +"'");
                                dbx().execute("DELETE FROM FileDownloadQueueDetail WHERE FilePath='"+ sqlValue(ActiveDownloadFilePath) +"' AND UserFileID='"+ sqlValue(ActiveDownloadUserFileID) +"'");

                                //call callback and remove from list
                                if(HMDownloadQueue.containsKey(ActiveDownloadFilePath))
                                {
                                    DownloadQueueModel DQM=HMDownloadQueue.get(ActiveDownloadFilePath);
                                    if(DQM.listener!=null)
                                    {
                                        //ONUI mode
                                        String downloadedFilePath = ActiveDownloadFilePath;
                                        // The path is copied into a local first because the field
                                        // changes with the next download before the UI thread runs
                                        // this.
                                        OnUI(()->{
                                            DQM.listener.run(downloadedFilePath);
                                        });
                                    }
                                    HMDownloadQueue.remove(ActiveDownloadFilePath);
                                }
                            }
                            catch (Exception x)
                            {
                                LOG(XTypes.LOGType.Error,"XSDRG", XStore.LogTag,x);
                            }
                        }
                        catch (Exception x)
                        {
                            LOG(XTypes.LOGType.Error,"XSDRG", XStore.LogTag,x);
                        }
                    }
                    else if(r.errorCode ==105) //retry, after the 4th time delete the UserFileID
                    {
                        // Retries wait 2, 3 then 4 seconds; the 4th consecutive 105 deletes this
                        // file's queue rows without writing the file or calling its listener.
                        errorCode105Count++;
                        try
                        {
                            if(errorCode105Count ==4)
                            {
                                dbx().execute("DELETE FROM FileDownloadQueueHeader WHERE FilePath='"+ sqlValue(ActiveDownloadFilePath) +"' AND UserFileID='"+ sqlValue(ActiveDownloadUserFileID) +"'");
                                dbx().execute("DELETE FROM FileDownloadQueueDetail WHERE FilePath='"+ sqlValue(ActiveDownloadFilePath) +"' AND UserFileID='"+ sqlValue(ActiveDownloadUserFileID) +"'");
                                errorCode105Count =0;
                            }
                            else
                            {
                                util().sleep(1000+(errorCode105Count *1000));
                                DownloadData(); //recursive
                            }
                        }
                        catch (Exception x)
                        {
                            LOG(XTypes.LOGType.Error,"XSDRG", XStore.LogTag,x);
                        }
                    }
                    else
                    {
                        // Any other code retries the same part if the connection check passes.
                        if(isConnected()) //recursive
                        {
                            DownloadData();
                        }
                        return;
                    }
                }
            }
        }
        catch (Exception x)
        {
            LOG(XTypes.LOGType.Error,"XSDRG", XStore.LogTag,x);
        }
    }

    //Supporting

    //escapes single quotes for use inside an SQL string literal
    private static String sqlValue(String value)
    {
        // Doubles each single quote so the value stays inside a quoted SQL literal, e.g. it's
        // becomes it''s; null passes through and concatenates as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * True only when the reply text equals "XOOM"; each failure sleeps nNotConnected seconds, so
     * waits grow 1, 2, … 6 seconds and stay at 6.
     */
    private boolean isConnected()
    {
        String result=sendToAPI("check/internet",CI);
        boolean r =false;

        if(result.equals("XOOM")) //connected, return to loop
        {
            nNotConnected=0;
            r =true;
        }
        else //not connected, keep loop
        {
            if(nNotConnected <6)
                nNotConnected++;

            util().sleep(nNotConnected *1000);
        }

        return r;
    }

    /**
     * Synchronized because the upload and download threads share APIResult and isSendToAPIDone;
     * the listener removes every backslash and drops the first and last characters, so a reply of
     * "\"ok\"" becomes ok, while a null or empty reply gives "". Polls every 100 ms and gives up
     * with "" after 120 seconds.
     */
    private synchronized String sendToAPI(String path,Object parameter)
    {
        long W=System.currentTimeMillis();
        isSendToAPIDone=false;
        service()
                .setURL(XConfig.URLXOOMFileTransferAPI+path)
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)
                .setComplexParameter(parameter)
                .setListener((result,progress)->{
                    String s="";
                    if(result!=null)
                    {
                        if(!result.equals(""))
                        {
                            String r=result.replace("\\","");
                            s =r.substring(1,r.length()-1);
                        }
                    }
                    APIResult =s;
                    isSendToAPIDone=true;
                })
                .execute();

        util().sleep(100);

        for(;!isSendToAPIDone;)
        {
            util().sleep(100);

            if((System.currentTimeMillis()-W)>120000)
            {
                APIResult="";
                isSendToAPIDone=true;
            }
        }

        return APIResult;
    }

    /**
     * Logs the header as JSON, removes all of its queue rows, then moves its source file aside.
     */
    private void UploadError0(FileUploadQueueHeader FUQH) throws Exception
    {
        LOG(XTypes.LOGType.Error,"XSUR0","GeneralResult.errorCode.0",json().serialize(FUQH));
        dbx().execute("DELETE FROM FileUploadQueueDetail WHERE UserFileID='"+sqlValue(FUQH.UserFileID)+"'");
        dbx().execute("DELETE FROM FileUploadQueueHeader WHERE UserFileID='"+sqlValue(FUQH.UserFileID)+"'");
        if(FUQH.FilePath!=null)
            moveImageToErrorDirectory(FUQH.FilePath);
    }

    /**
     * The error directory is created if missing; the source is moved by rename under the same
     * name, only when it exists as a regular file.
     */
    private void moveImageToErrorDirectory(String fullImagePath)
    {
        String errorDirectory = XConfig.EXTERNAL_DIRECTORY + XConfig.IMAGE_UPLOAD_ERROR_DIRECTORY_NAME;

        // Create the error directory if it doesn't exist
        File directory = new File(errorDirectory);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // Create the source file object
        File imageFile = new File(fullImagePath);

        // Check if the image file exists
        if (imageFile.exists() && imageFile.isFile()) {
            // Move the image file to the error directory
            File destinationFile = new File(errorDirectory + "/" + imageFile.getName());
            imageFile.renameTo(destinationFile);
        }
    }

    /**
     * Serialized as the body of the connection check.
     */
    private class CheckInternet
    {
        public String XOOM;
    }
}
