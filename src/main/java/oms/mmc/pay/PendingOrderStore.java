/*
 * Stores pending order requests as serialized files in a private app directory and resends them
 * until the server reports success. save writes one OrderTask per key. resendPending, once
 * AppInfoUtils.isAvailable passes, calls resendAll. resendAll takes an exclusive lock on a ".lock"
 * file in the same directory and sends each stored request over HTTP. A file is deleted once
 * ResponseChecker reports success.
 */
package oms.mmc.pay;

import android.content.Context;

import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileLock;
import java.util.Set;

import oms.mmc.pay.util.AppInfoUtils;
import oms.mmc.util.Logger;

public class PendingOrderStore
{
    private static final String TAG = "a";

    private Context context;
    private File taskDir;

    public PendingOrderStore(Context context)
    {
        this.context = context;
        // Tasks and the lock file share this one directory, so resendAll treats any other file in
        // it as a stored task.
        taskDir = context.getDir("asynctasks", Context.MODE_PRIVATE);
        if(!taskDir.exists())
        {
            taskDir.mkdirs();
        }
    }

    /**
     * 检查补单逻辑
     */
    public void resendPending()
    {
        if(!AppInfoUtils.isAvailable(context))
        {
            return;
        }
        resendAll();
    }

    public void save(OrderTask task)
    {
        String key = task.getKey();
        File file = new File(taskDir, key);
        // The file name is the task key, so a second save with the same key keeps the first stored
        // task and ignores the new one.
        if(file.exists())
        {
            return;
        }
        try
        {
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(task);
            oos.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public OrderTask load(File file)
    {
        try
        {
            FileInputStream fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // Returns null both for a file that fails to deserialize and for an object of another
            // type; resendAll deletes either kind.
            Object object = ois.readObject();
            ois.close();
            if(object instanceof OrderTask)
            {
                return (OrderTask) object;
            }
        }
        catch(Exception e)
        {
            Logger.error(TAG, "读取GM序列化的订单对象失败", e);
        }
        return null;
    }

    /**
     * 重试所有的文件，通知服务器端更改状态
     */
    void resendAll()
    {
        // The listing is taken before locking, so files saved after this point wait for the next
        // run.
        File[] files = taskDir.listFiles();
        if(files == null || files.length == 0)
        {
            Logger.info((Object) TAG, "没有需要通知服务器改变状态的GM订单!!!");
            return;
        }

        File file = new File(taskDir, ".lock");
        file.deleteOnExit();
        FileOutputStream fos = null;
        FileLock fileLock = null;
        try
        {
            fos = new FileOutputStream(file);
            // tryLock does not wait: it returns null when another process holds the lock. That
            // case, or an IOException here, leads to the early return below, so concurrent runs do
            // not resend the same orders.
            fileLock = fos.getChannel().tryLock();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        if(fileLock == null)
        {
            Logger.info((Object) TAG, "目录已经被其它应用加锁");
            if(fos != null)
            {
                try
                {
                    fos.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            return;
        }

        for(File f : files)
        {
            if(f != null && f.exists() && !".lock".equals(f.getName()))
            {
                OrderTask task = load(f);
                if(task == null)
                {
                    Logger.info((Object) TAG, "读取GM支付过的订单文件出错:" + f.getName());
                    // A file that cannot be read back is deleted, not retried.
                    f.delete();
                }
                else
                {
                    // 1表示POST, 0表示GET
                    int post = "post".equalsIgnoreCase(task.getMethod()) ? 1 : 0;
                    HttpRequest.Builder builder = new HttpRequest.Builder(task.getUrl()).setRetryPolicy(
                            7000, 2, 1.0F).setMethod(post);
                    // Each stored param is added to the request; a null or empty map sends it
                    // without params.
                    if(task.getParams() != null && task.getParams().size() > 0)
                    {
                        Set<String> set = task.getParams().keySet();
                        for(String key : set)
                        {
                            builder.addParam(key, task.getParams().get(key));
                        }
                    }
                    HttpRequest request = builder.build();

                    ResponseChecker responseChecker = ResponseChecker.parse(
                            HttpExecutor.getInstance(context).execute(request, (Object) null));

                    // Only a success response removes the file; any other outcome keeps it for a
                    // later resendAll.
                    if(responseChecker.isSuccess())
                    {
                        //noinspection ResultOfMethodCallIgnored
                        f.delete();
                    }
                }
            }
        }

        if(fileLock != null)
        {
            try
            {
                // The lock is released only after every listed file is handled; the lock file
                // itself was registered with deleteOnExit.
                fileLock.release();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
