/*
 * Reads level data from RM.getBytes results for a given number, each time requesting the item and
 * calling RM.update() first. A scenario becomes a table of map transitions plus start values
 * copied into a MapEngine. A pattern becomes pellet coordinate arrays in an SPatternData. Turn and
 * way maps are returned as raw bytes, with the id chosen by number and side.
 */
package namco.pacman.cedemo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class CScenario
{
	/**
	 * First-entry values of the two lists read by LoadScenario.
	 */
	byte nMap1,nPattern1, nFruit1, nMap2, nPattern2, nFruit2; 
	int	nItems;
	byte[] pMatr;
	byte Fl1,Fl2;
	
	void OpenMap(int maze_index, MapEngine map)
	{
	}
	
	void LoadColors(String FName, byte[] pBigPelColors)
	{
		
	}
	
	void SetResourceDir(String NewVal)
	{
		
	}
	
	void LoadScenario(int nScenario, MapEngine map)
	{
		try{   
		
			RM.reqItem(nScenario+258,1);
			RM.update();
			
			DataInputStream dis_scenario_res=new DataInputStream(new ByteArrayInputStream(RM.getBytes(nScenario+258)));
		    RM.refuseItem(nScenario+258,1);
		    RM.update();
		    	
		    	int nEntries=0;
		    	
		    	// little-endian entry count
		    	nEntries |= dis_scenario_res.readUnsignedByte();
		    	nEntries |= (dis_scenario_res.readUnsignedByte() << 8);
		    	nEntries |= (dis_scenario_res.readUnsignedByte() << 16);
		    	nEntries |= (dis_scenario_res.readUnsignedByte() << 24);		    	
		    	
		    	nItems=nEntries;
		    	
		    	// With a count of 0 or 1 nothing more is read, and pMatr and the per-list fields
		    	// keep their earlier values (null and 0 on a new object) when copied into map.
		    	if (nEntries>1)
				{
					// Two lists of nEntries ints follow, and each entry becomes a 7-byte record:
					// previous map, previous pattern, list marker, then map, pattern, fruit and
					// flags. For nEntries 3 this gives 42 bytes, with the first list at offsets 0,
					// 7, 14 and the second at 21, 28, 35.
					pMatr = new byte[nEntries*2*7];
					byte Map,Pattern,FruitID,Flags,prevMap,prevPattern;
		    	
		    		// Unlike the count, entries are read big-endian, with map in the top byte and
		    		// flags in the lowest; the byte casts keep only the masked 8 bits.
		    		int dwRes=dis_scenario_res.readInt();
		    		Map=(byte)((dwRes & 0xFF000000)>>24);
					Pattern=(byte)((dwRes & 0x00FF0000)>>16);
					FruitID=(byte)((dwRes & 0x0000FF00)>>8);
					Flags=(byte)(dwRes & 0x000000FF);
					nMap1=Map; nPattern1=Pattern; nFruit1=FruitID; Fl1=Flags;
					int i,Ind=0;
					
					for (i=0;i<nEntries-1;i++)
					{
						prevMap=Map; prevPattern=Pattern;
						
						dwRes=dis_scenario_res.readInt();
						Map=(byte)((dwRes & 0xFF000000)>>24);
						Pattern=(byte)((dwRes & 0x00FF0000)>>16);
						FruitID=(byte)((dwRes & 0x0000FF00)>>8);
						Flags=(byte)(dwRes & 0x000000FF);
						// A third byte of 0x01 marks records of the first list.
						pMatr[Ind]=prevMap; pMatr[Ind+1]=prevPattern;	pMatr[Ind+2]=0x01;
						pMatr[Ind+3]=Map; pMatr[Ind+4]=Pattern;		pMatr[Ind+5]=FruitID;
						pMatr[Ind+6]=Flags;
						Ind += 7;
					}
					// The closing record links the last entry back to the first, so the list forms
					// a cycle.
					pMatr[Ind]=Map; pMatr[Ind+1]=Pattern; pMatr[Ind+2]=0x01;
					pMatr[Ind+3]=nMap1; pMatr[Ind+4]=nPattern1; pMatr[Ind+5]=nFruit1;
					pMatr[Ind+6]=Fl1;
					Ind += 7;
		
					dwRes=dis_scenario_res.readInt();
					Map=(byte)((dwRes & 0xFF000000)>>24);
					Pattern=(byte)((dwRes & 0x00FF0000)>>16);
					FruitID=(byte)((dwRes & 0x0000FF00)>>8);
					Flags=(byte)(dwRes & 0x000000FF);
					nMap2=Map; nPattern2=Pattern; nFruit2=FruitID; Fl2=Flags;
					
					for (i=0;i<nEntries-1;i++)
					{
						prevMap=Map; prevPattern=Pattern;
						dwRes=dis_scenario_res.readInt();
						Map=(byte)((dwRes & 0xFF000000)>>24);
						Pattern=(byte)((dwRes & 0x00FF0000)>>16);
						FruitID=(byte)((dwRes & 0x0000FF00)>>8);
						Flags=(byte)(dwRes & 0x000000FF);
						pMatr[Ind]=prevMap; pMatr[Ind+1]=prevPattern;	pMatr[Ind+2]=0x00;
						pMatr[Ind+3]=Map; pMatr[Ind+4]=Pattern;		pMatr[Ind+5]=FruitID;
						pMatr[Ind+6]=Flags;
						Ind += 7;
					}
					pMatr[Ind]=Map; pMatr[Ind+1]=Pattern; pMatr[Ind+2]=0x00;
					pMatr[Ind+3]=nMap2; pMatr[Ind+4]=nPattern2; pMatr[Ind+5]=nFruit2;
					pMatr[Ind+6]=Fl2;
				} // if nItems > 1
	
		    	dis_scenario_res.close();
		    	
		    	map.ChangeMapsMatr=pMatr;
		    	map.nMap1=nMap1; map.nPattern1=nPattern1;
		    	map.nMap2=nMap2; map.nPattern2=nPattern2;
		    	map.nFruit1=nFruit1; map.nFruit2=nFruit2;
		    	map.Flags1=Fl1; map.Flags2=Fl2;
		    	// With 7-byte records, these are the record indexes where the second and first
		    	// lists begin.
		    	map.nRightMatrLine=nItems; map.nLeftMatrLine=0;
		}catch(Exception e)
		{ e.printStackTrace();}
	}
	
	/**
	 * Item layout: a one-byte big-pellet count, two bytes per big pellet, a 16-bit little-endian
	 * small-pellet count, then two bytes per small pellet. A count of 0 leaves that array null.
	 * The fruit position comes only from the size: SizeX 28 and SizeY 31 give 21 and 30.
	 */
	void LoadPattern(int Num, int SizeX, int SizeY, SPatternData pPattern)
	{
		try{   
		
			RM.reqItem(Num+263,1);
			RM.update();
			
			DataInputStream dis_res=new DataInputStream(new ByteArrayInputStream(RM.getBytes(Num+263)));
		    RM.refuseItem(Num+263,1);
		    RM.update();
		   
		    	
		    	short nPel=(short) dis_res.readUnsignedByte();
		    	pPattern.nBigPellets=nPel;
		    	
		    	if(pPattern.nBigPellets!=0)
		    	{
		    		pPattern.BigPelCoords = new byte[2*pPattern.nBigPellets];
		    		dis_res.read(pPattern.BigPelCoords,0,2*pPattern.nBigPellets);
		    	}
		    	else pPattern.BigPelCoords=null;
		    	
		    	
		    	pPattern.nSmallPellets=0x0;
		    	
		    	pPattern.nSmallPellets |= dis_res.readUnsignedByte();
		    	pPattern.nSmallPellets |= (dis_res.readUnsignedByte() << 8);
		    	
		    	
		    	if(pPattern.nSmallPellets!=0)
		    	{
		    		pPattern.SmallPelCoords = new byte[2*pPattern.nSmallPellets];
		    		dis_res.read(pPattern.SmallPelCoords,0,2*pPattern.nSmallPellets);
		    	}
		    	else pPattern.SmallPelCoords=null;
		    	
		    	pPattern.FruitX=(byte) (SizeX-7);
		    	pPattern.FruitY=(byte) (SizeY-1);
		    
		    
		    	dis_res.close();
		    }catch(Exception e)
			{ e.printStackTrace();}
	}

	byte[] LoadTurnsMap(int Num, int SizeX, int SizeY, boolean bLeft)
	{
		// Left uses Num+396 and right uses Num+409; the ranges are 13 ids apart, so left Num 13
		// gives the same id as right Num 0.
		int res_id=Num+396;
	
		if(!bLeft)res_id=Num+409;
		
		
		  // A failing request is ignored, and getBytes is still called.
		  try{
			  RM.reqItem(res_id,1);
			  RM.update();
		    }catch(Exception e){}
		
		   return RM.getBytes(res_id);
	}
	
	byte[] LoadWaysMap(int Num, int SizeX, int SizeY, boolean bLeft)
	{
				
		// Same scheme as LoadTurnsMap, with bases 370 and 383.
		int res_id=Num+370;
		
		if(!bLeft)res_id=Num+383;
		
				
		try{
			  RM.reqItem(res_id,1);
			  RM.update();
		}catch(Exception e){}
		
		
		   return RM.getBytes(res_id);
	}
}
