package stubs.app;

import stubs.xoom.FileTransferServer;

/**
 * The framework's file-transfer API on the app's stand-in server, below "XOOMFileTransferAPI/"
 * (the app points XConfig.URLXOOMFileTransferAPI there, and so does {@link FileTransferServer#shared()}):
 * the answers of {@link FileTransferServer.Files}, from the files kept in {@link #FILES}.
 */
public final class FileTransferRoutes {

    /** The files uploaded to (or put on) the app's stand-in server. */
    public static final FileTransferServer.Files FILES = new FileTransferServer.Files();

    private FileTransferRoutes() {
    }

    public static void register(AppServer s) {
        for (String action : new String[]{"RegisterFile", "upload/registration", "UploadFilePart", "upload/uploadfile",
                "download/getpart", "download/getdata", "check/internet"}) {
            s.route(FileTransferServer.Files.ROOT + action, r -> FILES.answer(action, r.body));
        }
    }
}
