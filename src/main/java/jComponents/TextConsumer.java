package jComponents;

//	implemented by recipients of text event
public interface TextConsumer
{
	//	accept text event for subsequent processing
	public void accept(String fromText);
}
