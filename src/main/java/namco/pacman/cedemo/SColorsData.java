package namco.pacman.cedemo;

/**
 * Java bytes are signed, so an nColors value above 127 reads back negative; for example 200 reads
 * as -56.
 */
public class SColorsData
{ 
	// индекс
	byte ID;

	// размер
	byte nColors; 

	// массив данных
	byte pData[]; 
}
