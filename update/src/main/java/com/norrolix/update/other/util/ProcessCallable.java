/*
 * Runs an external command as a Callable and, when a ProcessProcessor is given, reports the
 * outcome through it. call builds a ProcessBuilder from the command array and optional directory,
 * starts it, and optionally collects standard error. Only when a processor is present does it wait
 * for the exit code and store it there. The Process is returned on success, so without a processor
 * the caller gets a command that may still be running.
 */
package com.norrolix.update.other.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;

public class ProcessCallable implements Callable<Object> {
	private String[] commandArray;
	private String execDir;
	private ProcessProcessor processProcessor;
	/**
	 * When true, call reads the error stream to its end and hands the text to the processor; the
	 * three-argument constructors leave it false.
	 */
	private boolean hasInfo;
	
	public ProcessCallable(String[] commandArray, String execDir, ProcessProcessor processProcessor) {
		this.commandArray = commandArray;
		this.execDir = execDir;
		this.processProcessor = processProcessor;
	}
	
	public ProcessCallable(String[] commandArray, String execDir, ProcessProcessor processProcessor, boolean hasInfo) {
		this.commandArray = commandArray;
		this.execDir = execDir;
		this.processProcessor = processProcessor;
		this.hasInfo = hasInfo;
	}
	
	public ProcessCallable(List<String> commandList, String execDir, ProcessProcessor processProcessor) {
		// The list is copied into an array of its size, so later changes to the list do not alter
		// the command.
		this.commandArray = new String[commandList.size()];
		this.commandArray = commandList.toArray(this.commandArray);
		this.execDir = execDir;
		this.processProcessor = processProcessor;
	}
	
	public ProcessCallable(List<String> commandList, String execDir, ProcessProcessor processProcessor, boolean hasInfo) {
		this.commandArray = new String[commandList.size()];
		this.commandArray = commandList.toArray(this.commandArray);
		this.execDir = execDir;
		this.processProcessor = processProcessor;
		this.hasInfo = hasInfo;
	}
	
	@Override
	public Object call() throws Exception {
		Process p = null;
		try {
			// The environment is this JVM's; a null execDir runs in its working directory.
			ProcessBuilder builder = new ProcessBuilder(this.commandArray).directory((this.execDir!=null) ? (new File(this.execDir)) : null);
			// Output that would be read to the end and dropped, or that nobody reads while waitFor
			// waits, is discarded, so a full pipe cannot block the command.
			if(hasInfo || this.processProcessor != null) {
				builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			}
			if(!hasInfo && this.processProcessor != null) {
				builder.redirectError(ProcessBuilder.Redirect.DISCARD);
			}
			p = builder.start();
			// 读完标准输出，并收集错误输出
			if(hasInfo) {
				String line = "";
				BufferedReader br=new BufferedReader(new InputStreamReader(p.getInputStream()));
				BufferedReader err=new BufferedReader(new InputStreamReader(p.getErrorStream()));
	            StringBuilder sb = new StringBuilder();
	            // Standard output is discarded, so this reads nothing; only the error stream is kept.
	            while((line=br.readLine())!=null)
	            {
	            }
	            // The error stream is read to its end before waitFor, which keeps its pipe drained
	            // while the command runs.
	            while((line=err.readLine())!=null)
	            {
	                sb.append(line).append(SystemUtil.LINE_SEPARATOR);        
	            }
	            if(this.processProcessor != null) {
	                this.processProcessor.setErrorInfo(sb.toString());
	            }
			}
			if(this.processProcessor != null) {
				// The process is stored before waitFor blocks, and exitValue leaves its
				// Integer.MIN_VALUE marker only when waiting finishes.
				this.processProcessor.process = p;
				this.processProcessor.exitValue = p.waitFor();
			}
		} catch(Exception e) {
			if(this.processProcessor != null) {
				// A failure to start or wait stores -1, making isValid true and isSuccess false,
				// and the exception is still rethrown.
				this.processProcessor.exitValue = -1;
			}
			throw e;
		}
		return p;
	}
	
    /**
     * Holds the outcome of one run: exitValue stays Integer.MIN_VALUE until call stores a code,
     * isValid reports whether that happened and isSuccess whether the code is 0.
     */
    public static class ProcessProcessor {
        public Process process;
        public String errorInfo;
        public String info;
        public int exitValue;
        
        public ProcessProcessor() {
            this.reset();
        }
        
        public void reset() {
            // Calling reset before reusing the object restores the not-yet-set marker.
            this.exitValue = Integer.MIN_VALUE;
        }
        
        public boolean isValid() {
            if(this.exitValue != Integer.MIN_VALUE) {
                return true;
            }
            return false;
        }
        
        public boolean isSuccess() {
            if(this.exitValue == 0) {
                return true;
            }
            return false;
        }

		public String getErrorInfo() {
			return errorInfo;
		}

		public void setErrorInfo(String errorInfo) {
			this.errorInfo = errorInfo;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
    }

	public static String[] getCmdArray(String command) {
		// Splits on whitespace with no quoting, so "cmd /c dir" gives cmd, /c and dir, and an
		// argument containing spaces becomes several tokens.
		StringTokenizer st = new StringTokenizer(command);
		String[] cmdarray = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++)
			cmdarray[i] = st.nextToken();
		return cmdarray;
	}
	    
}
