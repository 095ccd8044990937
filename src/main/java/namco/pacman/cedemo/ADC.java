/*
 * Builds request trees of typed chunks, posts them to a scores server over HTTP, and replaces the
 * tree with the server's reply so the same lookup methods can read the answer. Each public
 * operation opens a frame, which names the request in X-R-type and makes a fresh root list, then
 * writes into chunk streams and reads reply chunks. The first read sends the frame if it has not
 * gone yet; otherwise closeFrame sends it. All state is static (root, frame name, posted flag,
 * user id, status codes), so one frame exists at a time and opening another discards the current
 * tree.
 */
package namco.pacman.cedemo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class ADC implements ADCtypes, AppConfig {

    /**
     * uid is sent as X-User-uid when non-null; pin comes back from register and rename; name is
     * what rename sends.
     */
    public static String url, uid = null,name = null,pin = null;

    private static String appId;

    /**
     * response holds the last HTTP status; xStatus holds the reply's X-Status header, or 400 when
     * the request fails or the status is not 200.
     */
    public static int response = 200, xStatus;

    public static boolean useADC;

    /**
     * True once the current frame is sent and its reply accepted; getChunk and closeFrame post
     * only while it is false.
     */
    private static boolean posted;

    /**
     * Root of the current chunk tree, a list of type -3 made by openFrame.
     */
    private static Object base;

    private static String frame;

    /**
     * Largest payload length receiveData will allocate, 2 MiB.
     */
    public static final int HTTP_RECEIVED_DATA_LIMIT = 2 * 1024 * 1024;

    /**
     * A chunk is an Object[4]: slot 0 an int[2] of type and last-matched child index, slot 1
     * received bytes, slot 2 a stream for outgoing bytes, slot 3 the child Vector of a list.
     * CHUNK_TYPE_ANY and CHUNK_TYPE_SAME are lookup wildcards, and CHUNK_DATA_SIZE is the 4-byte
     * type-and-length header.
     */
    private static final int
    TYPE_URL = 0,
    TYPE_APP_ID = 1,

    CHUNK_PARAMS_ = 0,
    CHUNK_DATA_ = 1,	// byte[]
    CHUNK_DATA_STREAM_ = 2,	// ByteArrayOutputStream
    CHUNK_CHILDREN_ = 3,	// Vector[Object]

    CHUNK_TYPE_ANY = -1,
    CHUNK_TYPE_SAME = -2,

    CHUNK_PARAMS__TYPE_ = 0,
    CHUNK_PARAMS__LAST_ACCESSED_IDX_ = 1,
    CHUNK_PARAMS__DATA_SIZE = 2,
    CHUNK_DATA_SIZE = 4;


    /**
     * Resets server settings and blanks the first 50 score-table entries; any exception, including
     * one from arrays shorter than 50, clears url. Returns 1 only when useADC is true, and the
     * normal path sets it false.
     */
    public static int init()
    {
        try{
            // VERIFY FRAME CORRECTNESS!
            openFrame(null);
            // Marking the setup frame as sent makes closeFrame below discard it without a network
            // call.
            posted = true;

            // The scores server's address; the adc.url property points it elsewhere.
            url = System.getProperty("adc.url", "http://scores.example/");
            appId = "YOUR_APP_ID";
            useADC = false;

            for(int i = 0; i < 50;i++){
                App.usernames[i] = " ";
                App.userscores[i] = 0;
            }

        }catch(Exception e){
            url = null;
            appId = "<null>";
        }
        closeFrame();

        return (!useADC ? 0 : 1);
    }

    /**
     * Returns 0 only when a non-empty pin is held, and 1 when pin is null or empty.
     */
    public static int firstLaunch(){

        return (!(pin != null &&  (pin == null || pin.length() != 0)))? 1 : 0;
    }

    /**
     * frame becomes the X-R-type header, and a new root replaces any earlier tree, dropping its
     * chunks.
     */
    private static void openFrame(String _frame){
        frame = _frame;
        posted = false;
        base = addList(null, -3);
    }

    /**
     * Sends the frame if no read has sent it, then drops the tree; returns 1 only when the frame
     * was sent and its reply accepted.
     */
    public static int closeFrame()
    {
        boolean result;

        result = posted || post();
        posted = false;
        base = null;

        return !result ? 0 : 1;
    }
    private static int getChunkType(Object chunk) {
        return ((int[]) ((Object[]) chunk)[CHUNK_PARAMS_])[CHUNK_PARAMS__TYPE_];
    }

    /**
     * These one-argument forms act on the current root.
     */
    private static DataInputStream getChunkData(int type) throws IOException {
        return getChunkData( base, type );
    }

    private static Object getChunk( int type ) {
        return getChunk( base, type );
    }

    private static DataOutputStream addChunk( int type ) {
        return addChunk( base, type );
    }

    private static Object addList(int type) {
        return addList(base, type);
    }

    /**
     * A missing chunk makes getChunk return null, so this throws NullPointerException; callers
     * rely on their catch blocks for absent reply fields.
     */
    private static DataInputStream getChunkData( Object parent, int type ) throws IOException {
        return new DataInputStream( new ByteArrayInputStream( (byte[]) ((Object[]) getChunk(parent,type))[CHUNK_DATA_] ) );
    }

    private static Object getChunk( Object parent, int type ) {
        return getChunk( parent, type, true );
    }

    private static Object nextChunk( Object parent ) {
        return getChunk( parent, CHUNK_TYPE_SAME, false );
    }

    /**
     * Unless a rewind is asked for, the search resumes after the last matched child, and only
     * while the wanted type equals that child's type; otherwise it starts at 0. Example: with
     * children of types 5, 7, 5 and last index 0, nextChunk resolves SAME to 5, skips index 1,
     * returns index 2 and stores 2. Returns null when nothing matches or there are no children.
     */
    private static Object getChunk( Object parent, int type, boolean needRewind ) {
        // Sending first makes the search run over the reply; while posted stays false, as after a
        // failed post, each lookup posts the frame again.
        if ( !posted ) post();
        final Object parentArray[] = (Object[]) parent;
        final int[] parentParams = (int[]) parentArray[CHUNK_PARAMS_];
        final Vector parentChildren = (Vector) parentArray[CHUNK_CHILDREN_];
        final int childrenCount = parentChildren.size();
        if ( childrenCount > 0 ) {
            int rewindIndex = parentParams[CHUNK_PARAMS__LAST_ACCESSED_IDX_];
            int rewindType = getChunkType( parentChildren.elementAt( rewindIndex ) );
            if ( type == CHUNK_TYPE_SAME ) type = rewindType;
            if ( needRewind || rewindIndex >= childrenCount || type != rewindType ) {
                rewindIndex = -1;
            }
            while ( ++rewindIndex < childrenCount ) {
                final Object chunk = parentChildren.elementAt( rewindIndex );
                if ( type == CHUNK_TYPE_ANY || getChunkType( chunk ) == type ) {
                    parentParams[CHUNK_PARAMS__LAST_ACCESSED_IDX_] = rewindIndex;
                    return chunk;
                }
            }
        }
        return null;
    }

    /**
     * Returns the list's first child of any type as an item of type list+1, or null for a null or
     * empty list.
     */
    private static Object getFirstListItem( Object list ) {
        int listItemType = 0;
        if ( list != null ) {
            listItemType = getChunkType( list );
            list = getChunk( list, CHUNK_TYPE_ANY, true );
        }
        list = wrapChunk( list, listItemType );
        return list;
    }


    /**
     * Steps from the list's last-matched child to the next one of the same type, so it depends on
     * the index left by getFirstListItem or the previous call.
     */
    private static Object getNextListItem( Object list ) {
        int listItemType = 0;
        if ( list != null ) {
            listItemType = getChunkType( list );
            list = getChunk( list, CHUNK_TYPE_SAME, false );
        }
        list = wrapChunk( list, listItemType );
        return list;
    }


    /**
     * A chunk whose type is not parentType+1 is wrapped in a new list of that type holding only
     * it. This restores the item layer packDataIntoChunks leaves out, so callers can always look
     * fields up inside the returned item.
     */
    private static Object wrapChunk( Object chunk, int parentType ) {
        if ( chunk != null ) {
            final int listItemType = getChunkType( chunk );
            final int expectedListItemType = parentType + 1;
            if ( listItemType != expectedListItemType ) {
                Vector children = new Vector();
                children.addElement( chunk );
                chunk = addList(null, expectedListItemType );
                ((Object[]) chunk)[CHUNK_CHILDREN_] = children;
            }
        }
        return chunk;
    }

    /**
     * The new item becomes the parent's last child, so later addChunk calls on this parent write
     * into it.
     */
    private static void newListItem( Object parent ) {
        addList( parent, getChunkType( parent ) + 1 );
        final Object parentArray[] = (Object[]) parent;
        int[] parentParams = (int[]) parentArray[CHUNK_PARAMS_];
        ++parentParams[CHUNK_PARAMS__LAST_ACCESSED_IDX_];
    }

    /**
     * Returns null instead of throwing when no further chunk of the same type exists.
     */
    private static DataInputStream nextChunkData( Object parent ) {
        final Object[] chunk = (Object[]) nextChunk( parent );
        return chunk != null ? new DataInputStream( new ByteArrayInputStream( (byte[]) chunk[CHUNK_DATA_] ) ) : null;
    }

    /**
     * If the parent's last child has type parent+1, the new chunk goes into that item instead.
     * Example: after newListItem on a 0x9000 list, addChunk(list, ADC_SCORE) lands in the new
     * 0x9001 item. The returned stream's bytes are read only when packing, so writes must finish
     * before the frame is sent.
     */
    private static DataOutputStream addChunk( Object parent, int type ) {
        final Vector parentChildren = (Vector)(((Object[]) parent)[CHUNK_CHILDREN_]);
        final int parentType = getChunkType(parent);
        Vector children = parentChildren;
        if ( parentChildren.size() > 0 ) {
            final Object last = parentChildren.lastElement();
            if (getChunkType(last) == parentType + 1) {
                children = (Vector) ((Object[]) last)[CHUNK_CHILDREN_];
            }
        }
        final Object[] chunk = new Object[4];
        chunk[CHUNK_PARAMS_] = new int[2];
        chunk[CHUNK_DATA_STREAM_] = new ByteArrayOutputStream();
        ((int[]) chunk[CHUNK_PARAMS_])[CHUNK_PARAMS__TYPE_] = type;
        children.addElement( chunk );
        return new DataOutputStream( (ByteArrayOutputStream) chunk[CHUNK_DATA_STREAM_] );
    }

    /**
     * A null parent gives a free-standing root or wrapper.
     */
    private static Object addList(Object parent, int type) {
        final Object[] chunk = new Object[4];
        chunk[CHUNK_PARAMS_] = new int[2];
        ((int[]) chunk[CHUNK_PARAMS_])[CHUNK_PARAMS__TYPE_] = type;
        chunk[CHUNK_CHILDREN_] = new Vector();
        if ( parent != null ) {
            ((Vector) ((Object[]) parent)[CHUNK_CHILDREN_]).addElement( chunk );
        }
        return chunk;
    }


    public static void printAll() {
        printChunk( base );
    }

    public static void printChunk( Object chunk ) {
        printChunk( chunk, 0 );
    }

    /**
     * Prints the tree to standard output, indented two spaces more per level.
     */
    private static void printChunk( Object chunk, int indent ) {
        String indentSpace = "";
        int i = indent;
        while ( --i >= 0 ) indentSpace += " ";
        final int[] params = (int[]) ((Object[]) chunk)[CHUNK_PARAMS_];
        final Vector children = (Vector) ((Object[]) chunk)[CHUNK_CHILDREN_];
        System.out.println( indentSpace + "<chunk type=" + params[CHUNK_PARAMS__TYPE_] + ">" );
        if ( children != null ) {
            i = -1;
            final int count = children.size();
            while ( ++i < count ) {
                printChunk( children.elementAt( i ), indent + 2 );
            }
        }
        System.out.println( indentSpace + "</chunk>" );
    }
    /**
     * Posts the scrambled tree with the request headers, and on HTTP 200 replaces the root's
     * children with the parsed reply. An empty body counts as success, while an unknown length
     * (-1) still goes to receiveData. Any exception leaves posted false and sets xStatus to 400.
     */
    private static boolean post() {
        System.out.println( "------- Post ----------" );
        posted = false;
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection) new URL(url).openConnection();
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.setRequestProperty("X-Ver", "1.0.2");
            http.setRequestProperty("X-App-id", appId);
            if ( uid != null ) {
                http.setRequestProperty("X-User-uid", uid);
            }
            http.setRequestProperty("X-R-type", frame);
            http.setRequestProperty("X-Locale", "en");
            http.setDoOutput(true);
            http.setDoInput(true);
            http.connect();
            final DataOutputStream os = new DataOutputStream(http.getOutputStream());
            storeData(os);
            os.flush();
            response = http.getResponseCode();
            if ( response == HttpURLConnection.HTTP_OK  ) {
                final DataInputStream is = new DataInputStream(http.getInputStream() );
                posted = http.getContentLength() == 0 || receiveData( is );
                xStatus = http.getHeaderFieldInt("X-Status", 400);
            } else {
                xStatus = 400;
            }
        }catch(Exception e) {
            e.printStackTrace();
            xStatus = 400;
        }finally{
            try {
                if ( http != null ) http.disconnect();
            } catch ( Exception e ) {}
        }
        return posted;
    }

    /**
     * Reads a seed, then two ints masked with the squared seed to recover m and n, then a length
     * checked against 0..HTTP_RECEIVED_DATA_LIMIT, then that many bytes. Each byte, last to first,
     * is XORed with the low byte of seed = seed*m % n, matching storeData. A trailing int that
     * differs from Shared.crc over the decoded bytes returns false and leaves the tree unchanged;
     * a zero n throws ArithmeticException, caught as failure.
     */
    private static boolean receiveData( DataInputStream is ) throws IOException {
        try{
            int seed = is.readInt();
            seed *= -seed;
            int m = seed ^ is.readInt();
            seed *= -seed;
            int n = seed ^ is.readInt();
            final int datasize = is.readInt();
            if ( datasize < 0 || datasize > HTTP_RECEIVED_DATA_LIMIT ) throw new IOException();
            final byte[] buffer = new byte[datasize];
            is.readFully( buffer );
            final byte[] b = buffer;
            int index = buffer.length;
            while ( --index >= 0 ) {
                final byte c1 = b[ index ];
                seed = (seed * m) % n;
                final byte c2 = (byte) seed;
                b[ index ] = (byte)(c1 ^ c2);
            }
            final int crc = is.readInt();
            if ( crc == Shared.crc( buffer, 0 ) ) {
                is = new DataInputStream( new ByteArrayInputStream( buffer ) );
                ((Object[]) base)[CHUNK_CHILDREN_] = new Vector();
                parseChunkedData( is, (Vector)((Object[]) base)[CHUNK_CHILDREN_], buffer.length );
            } else  return false;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        if ( is != null ) is.close();
        return true;
    }

    /**
     * Each chunk is a 2-byte type, a 2-byte length and a body; a type with bit 0x8000 set is a
     * list whose body is parsed recursively, otherwise the body is kept as bytes. Example: header
     * type 0x9000 with length 12 parses 12 bytes of children and takes 16 off the enclosing total.
     */
    private static void parseChunkedData( DataInputStream is, Vector container, int datasize ) throws IOException {
        while ( datasize > 0 ) {
            final Object chunk[] = new Object[4];
            chunk[CHUNK_PARAMS_] = new int[2];
            final int type = ((int[])chunk[CHUNK_PARAMS_])[CHUNK_PARAMS__TYPE_] = is.readUnsignedShort();
            final int dataSize = is.readUnsignedShort();
            datasize -= CHUNK_DATA_SIZE + dataSize;
            if ( (type & 0x8000) != 0 ) {
                final Vector children = new Vector();
                parseChunkedData( is, children, dataSize );
                chunk[CHUNK_CHILDREN_] = children;
            } else {
                final byte[] data = new byte[dataSize];
                is.readFully(data);
                chunk[CHUNK_DATA_] = data;
            }
            container.addElement(chunk);
        }
    }

    /**
     * Writes the seed, m and n each masked with the running seed, then the payload length, the
     * payload and a CRC taken before scrambling. The collection holds pieces in reverse wire
     * order, so the CRC and write loops walk it from the end. Scrambling walks it from the front,
     * each array backwards, so the seed sequence runs from the last wire byte to the first, as
     * receiveData expects.
     */
    private static void storeData(DataOutputStream os) throws IOException{
        final Vector vectorData = new Vector();
        // The last element is the root's own header, removed next, so its 4 bytes are subtracted
        // to make size count only the bytes sent.
        int size = packDataIntoChunks( (Object[]) base, vectorData ) - CHUNK_DATA_SIZE;
        vectorData.removeElementAt(vectorData.size() - 1);
        int n = 2796203;
        int m = 125;
        int seed = 0;
        byte[] data;
        try {
            os.writeInt( seed );
            seed *= -seed;
            os.writeInt(m ^ seed);
            seed *= -seed;
            os.writeInt(n ^ seed);
            int crc = 0;
            int i = vectorData.size();
            while (--i >= 0) {
                data = (byte[]) vectorData.elementAt(i);
                crc = Shared.crc(data, crc);
            }
            i = -1;
            final int len = vectorData.size();
            while (++i < len) {
                data = (byte[]) vectorData.elementAt(i);
                int index = data.length;
                while (--index >= 0) {
                    byte c1 = data[index];
                    seed = seed * m;
                    seed = seed % n;
                    byte c2 = (byte) seed;
                    data[index] = (byte) (c1 ^ c2);
                }
            }
            os.writeInt(size);
            i = vectorData.size();
            while (--i >= 0) {
                data = (byte[]) vectorData.elementAt(i);
                os.write(data);

            }
            os.writeInt(crc);
        }catch(Throwable ex){
            throw ex;
        }
    }

    /**
     * Appends a chunk to the collection in reverse order, children last to first and then its own
     * header, so reading backwards gives header before body. Returns the bytes added, header
     * included. A list whose children are all type list+1 items, each with one chunk and all of
     * one type, is packed without the item layer. Lengths keep only their low 16 bits.
     */
    private static int packDataIntoChunks( Object[] chunk, Vector collection ) throws IOException {
        final Vector children = (Vector) chunk[CHUNK_CHILDREN_];
        int index, result = 0;
        if ( children != null ) {
            int childType = -1;
            final int mark = collection.size();
            index = children.size();
            while (--index >= 0) {
                final Object[] c = (Object[]) children.elementAt(index);
                if (getChunkType(c) != ((int[]) chunk[CHUNK_PARAMS_])[CHUNK_PARAMS__TYPE_] + 1)
                    break;
                final Vector grandChildren = (Vector) c[CHUNK_CHILDREN_];
                if (grandChildren == null || grandChildren.size() != 1) break;
                final Object[] gc = (Object[]) grandChildren.elementAt(0);
                if (childType == -1) {
                    childType = getChunkType(gc);
                } else if (childType != getChunkType(gc)) break;
                result += packDataIntoChunks(gc, collection);
            }
            // not a list of single same-typed items: pack every child as it is
            if (index >= 0) {
                // Any other shape discards what the collapsed attempt appended and packs every
                // child as it is.
                collection.setSize( mark );
                result = 0;
                index = children.size();
                while (--index >= 0) {
                    result += packDataIntoChunks((Object[]) children.elementAt(index), collection);
                }
            }
        } else {
            // Example: a leaf of type 18 holding 3 bytes adds its data, then header 0, 18, 0, 3,
            // and returns 7.
            final byte[] data = ((ByteArrayOutputStream) chunk[CHUNK_DATA_STREAM_]).toByteArray();
            collection.addElement( data );
            result = data.length;
        }

        int dataLength = result;
        final int chunkType =  ((int[])(chunk[CHUNK_PARAMS_]))[CHUNK_PARAMS__TYPE_];
        final byte[] b = new byte[ CHUNK_DATA_SIZE ];
        b[0] = (byte)(chunkType >> 8);
        b[1] = (byte) chunkType;
        b[2] = (byte)(dataLength >> 8);
        b[3] = (byte) dataLength;
        collection.addElement( b );
        return result + CHUNK_DATA_SIZE;
    }

    /**
     * Reading the account-status byte sends the frame, and a missing field throws into the catch.
     * Any failure, or an X-Status other than 200, sets BaseImpl.submitStatus to 1; the X-Status is
     * also returned.
     */
    public static int login(final String user)
    {
        uid = user;
        try{
            openFrame("login");
            final DataOutputStream os = addChunk( ADC_USER_UID );
            os.writeUTF( user );
            getChunkData( ADC_ACCOUNT_STATUS ).readByte();
            closeFrame();
        }
        catch(Exception e)
        {
            BaseImpl.submitStatus = 1;
        }

        if(xStatus != 200)
            BaseImpl.submitStatus = 1;

        return xStatus;
    }

    /**
     * Clearing uid keeps X-User-uid out of the headers. Absent microedition properties are sent as
     * the text <null>. uid and pin are read from the reply, and the return stays null if the
     * exchange fails before the user id is read.
     */
    public static String register( final String user)
    {
        uid = null;

        try{
            openFrame("register");
            final DataOutputStream os = addChunk( ADC_USER_NAME );
            os.writeUTF( user );
            addChunk( ADC_PROJECT_ID ).writeUTF( appId );
            addChunk( ADC_PROJECT_VERSION ).writeUTF( "1.0.0" );
            addChunk( ADC_PROJECT_VENDOR ).writeUTF( "SPL" );
            addChunk( ADC_DEVICE_MANUFACTURER ).writeUTF( "seK810" );
            addChunk( ADC_DEVICE_SERIES ).writeUTF( "ACME" );
            String subset = System.getProperty("microedition.platform");
            if ( subset == null ) subset = "<null>";
            addChunk( ADC_MICROEDITION_PLATFORM ).writeUTF( subset );
            subset = System.getProperty("microedition.profiles");
            if ( subset == null ) subset = "<null>";
            addChunk( ADC_MICROEDITION_PROFILES ).writeUTF( subset );
            subset = System.getProperty("microedition.configuration");
            if ( subset == null ) subset = "<null>";
            addChunk( ADC_MICROEDITION_CONFIGURATION).writeUTF( subset );
            subset = System.getProperty("microedition.locale");
            if( subset == null ) subset = "<null>";


            addChunk( ADC_MICROEDITION_LOCALE ).writeUTF( subset );
            addChunk( ADC_BUILD_ID ).writeUTF( appId );
            addChunk( ADC_BUILD_LOC ).writeUTF( "int" );

            uid = getChunkData( ADC_USER_UID ).readUTF();
            pin = getChunkData( ADC_USER_PIN ).readUTF();


            closeFrame();
        }
        catch ( Exception e )
        {
            BaseImpl.submitStatus = 1;
            e.printStackTrace();
        }

        return uid;
    }

    /**
     * Applies the posted-reply checks to an already-received stream, parsing it into a fresh root;
     * frame and posted are left as they were.
     */
    public static boolean getData( DataInputStream is ) throws Exception
    {
        base = addList(null, -3);
        return receiveData( is );
    }


    /**
     * Per mode, one item carries the mode byte and App.HiScores for that mode; the championship
     * item also carries App.current_time cast to int. The first 12 bytes of App.Achivements
     * follow, and closeFrame does the sending since nothing is read.
     */
    public static void sendScores()
    {
        try
        {
            openFrame("send_results");

            final Object lsub1 = addList(ADC_SEND_RESULTS_SCORES);

            byte mode;
            for( int i = 0; i < 6; i++) {
                mode = (byte) (i+ADC_MODE_CHAMPIONSHIP);

                newListItem( lsub1 );
                addChunk(lsub1, ADC_MODE).writeByte( mode & 0xFF );
                addChunk(lsub1, ADC_SCORE).writeInt(App.HiScores[i]);
                if( i == ADC_MODE_CHAMPIONSHIP)
                    addChunk(lsub1, ADC_TIME).writeInt( (int) App.current_time );
            }

            addChunk(ADC_ACHIEVEMENTS).write( App.Achivements, 0, 12 );
            closeFrame();
        }catch (Exception e){

            BaseImpl.submitStatus = 1;
        }
    }

    /**
     * Sends name, then reads the status byte and the new pin from the reply; a failure sets
     * submitStatus to 1 and leaves pin unchanged.
     */
    public static void rename(){
        try{
            openFrame("change_name");
            final DataOutputStream os = addChunk( ADC_USER_NAME );
            os.writeUTF( name );
            getChunkData( ADC_ACCOUNT_STATUS ).readByte();
            pin = getChunkData( ADC_USER_PIN ).readUTF();
            closeFrame();
        }
        catch( Exception e)
        {
            BaseImpl.submitStatus = 1;
        }
    }

    /**
     * Requests up to 100 entries for user_mode, with position as the sampling type and fb as a 0/1
     * filter byte. Fields are looked up by type inside each item, so their order in the reply does
     * not matter. Returns xStatus; failures set submitStatus to 1.
     */
    public static int recvScores( int user_mode,int position, boolean fb)
    {
        try
        {
            openFrame("get_stats");
            final DataOutputStream os = addChunk( ADC_MODE );
            os.writeByte( user_mode );
            addChunk( ADC_MAXITEMS).writeByte( 100 );
            addChunk( ADC_SAMPLINGTYPE).writeByte( position );
            addChunk( ADC_FACEBOOK_FILTER).writeByte( fb ? 1 : 0 );

            // Cleared first so a failed request leaves the count at zero.
            App.listusers = 0;


            App.listusers = getChunkData( ADC_ITEMAMOUNT ).readInt();

            // Stays at this value unless an item's self marker byte is 1, which sets it to that
            // item's index.
            App.userpos = 268435455;
            // A missing user list makes getFirstListItem return null, which skips the loop.
            final Object ups = getChunk( ADC_GET_STATS_USERS );

            int j = 0 ;
            Object listel = getFirstListItem(ups);
            // Stops at the end of the list or of the shorter of the two arrays.
            for (;listel != null && j < App.usernames.length && j < App.userscores.length; listel = getNextListItem(ups) )
            {

                App.usernames[j] = getChunkData( listel, ADC_USER_NAME ).readUTF();
                App.userscores[j] = getChunkData( listel, ADC_SCORE ).readInt();
                if(getChunk( listel, ADC_SELF_MARKER )!=null) {
                    if(getChunkData( listel, ADC_SELF_MARKER ).readByte() == 1)
                        App.userpos = j;
                }


                j++;
            }

            // The caller's own score is a top-level reply chunk, read after the list.
            App.userscore = getChunkData( ADC_SCORE ).readInt();

        }
        catch( Exception e)
        {
            BaseImpl.submitStatus = 1;
        }
        return xStatus;
    }

}
