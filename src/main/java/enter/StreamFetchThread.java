/*
 * Opens the URL stream on its own thread and passes the result to UpdateInfo.setStream, or null on
 * failure, which wakes the waiting constructor.
 */
package enter;

import app.search.ServerClient;

final class StreamFetchThread extends Thread{

	private UpdateInfo owner;
	private String streamUrl;
	
	public StreamFetchThread(String streamUrl, UpdateInfo owner){
		super();
		setName("InputStreamGetterThread");
		this.streamUrl=streamUrl;
		this.owner=owner;
	}
	
	public final void run(){
		try {
			owner.setStream(ServerClient.openUrlStream(streamUrl));
		}catch(Exception e){
			owner.setStream(null);
		}
	}
	
}
