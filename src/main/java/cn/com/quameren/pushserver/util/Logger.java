/*
 * Wraps android.util.Log under the tag "test" and prefixes each message with the file name, line
 * number and method of the code that called the logger. getFunctionName finds that caller by
 * walking the current stack. Each level method logs when either the class flag or the caller's
 * flag is true.
 */
package cn.com.quameren.pushserver.util;

/**
 * 输出的日志中包含调用日志方法处的文件名、行号、方法名<bt>
 *
 */
public class Logger {
	/**
	 * Nothing in the class changes it, so every call logs whatever isOutSideShowLog is.
	 */
	private static boolean mIsInnerShowLog=true;
    
    /**
     * 获取log信息的执行堆栈，获取文件名、行号、方法名信息
     * @return 调用位置信息，找不到时为null
     */
    private static String getFunctionName(){        
        String functionName =null;
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();        
        
        if (sts == null) {
            return null;
        }
        
        // The stack runs innermost first. Skipping native frames, Thread frames such as
        // getStackTrace, and every Logger frame leaves the caller as the first remaining frame;
        // null comes back only if every frame is skipped.
        for(StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            
            if (st.getClassName().equals(Logger.class.getName())) {
                continue;
            }
            
            return "[ " +st.getFileName()+",   行数: "+st.getLineNumber()+", 方法名: "+st.getMethodName()+" ]";
        }
        return functionName;
    }
	
	public static void i(Object msg,boolean isOutSideShowLog){
	    if(mIsInnerShowLog||isOutSideShowLog){
	        String methodMsg=getFunctionName();
            if (methodMsg==null) {
                // Without caller information, only the message is logged.
                android.util.Log.i("test", "     [具体信息 :="+msg.toString()+"]");
            }else{
                android.util.Log.i("test", methodMsg+"     [具体信息 :="+msg.toString()+"]");
            }
	    }
	}
	
	public static void d(Object msg,boolean isOutSideShowLog){
        if(mIsInnerShowLog||isOutSideShowLog){
            String methodMsg=getFunctionName();
            if (methodMsg==null) {
                android.util.Log.d("test", "     [具体信息 :="+msg.toString()+"]");
            }else{
                android.util.Log.d("test",methodMsg+"     [具体信息 :="+msg.toString()+"]");
            }
	    }
	}
	
	public static void v(Object msg,boolean isOutSideShowLog){
        if(mIsInnerShowLog||isOutSideShowLog){
            String methodMsg=getFunctionName();
            if (methodMsg==null) {
                android.util.Log.v("test", "     [具体信息 :="+msg.toString()+"]");
            }else{
                android.util.Log.v("test", methodMsg+"     [具体信息 :="+msg.toString()+"]");
            }
	    }
	}
	
	public static void w(Object msg,boolean isOutSideShowLog){
        if(mIsInnerShowLog||isOutSideShowLog){
            String methodMsg=getFunctionName();
            if (methodMsg==null) {
                android.util.Log.w("test", "     [具体信息 :="+msg.toString()+"]");
            }else{
                android.util.Log.w("test", methodMsg+"     [具体信息 :="+msg.toString()+"]");
            }
	    }
	}	

	
	/**
	 * Logs only the exception's message, not its stack trace; a null message is written as "null".
	 */
	public static void e(Exception msg,boolean isOutSideShowLog){
        if(mIsInnerShowLog||isOutSideShowLog){
            String methodMsg=getFunctionName();
            if (methodMsg==null) {
                android.util.Log.e("test", "     [具体信息 :="+msg.getMessage()+"]");
            }else{
                android.util.Log.e("test", methodMsg+"     [具体信息 :="+msg.getMessage()+"]");
            }
        }
	}
}
