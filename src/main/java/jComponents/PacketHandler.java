package jComponents;

import app.search.RecordReader;
import app.search.SearchFilter;

/**
 * Handles the packets received for a search filter.
 */
public final class PacketHandler extends SearchFilter
{

    /**
     * Returning true keeps packets coming. Unknown opcodes are ignored and parsing continues.
     */
    @Override
    public final boolean accept(final byte headerOpcode, final byte[] message)
    {
        // Invoke the message handler method.
        switch (headerOpcode)
        {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 8:
            RecordReader.parseAEntries(headerOpcode, message, getItems());
            break;
        // Opcode 6 ends the stream: the filter is marked done and false stops further packets.
        case 6:
            markDone();
            return false;
        case 7:
            RecordReader.parseAzEntries(message, getItems());
            break;
        default:
            break;
        }
        
        // Continue parsing the terms.
        return true;
    }
    
}
