package namco.pacman.cedemo;

public class MapEngine {

    byte[] map2;
    CScenario pScenario;
    int nMap1; // номер левой карты
    int nMap2; // номер правой карты
    SBasePoint[] basepoints; // массив с основными точками
    int nBasePoints; // кол-во основных точек
    int nLeftBottom; // номер ближайшего к левому нижнему углу
    int nLeftTop; // номер ближайшего к верхнему левому углу
    int nRightBottom; // номер ближайшего к правому нижнему углу
    int nRightTop; // номер ближайшего к правому верхнему углу
    int nHorzCorridors; // кол-во горизонтальных коридоров
    int[] HorzCorridorY; // номера строк, в которых проходят горизонтальные коридоры
    int[] HorzCorridorLeft; // для каждого горизонтального коридора - самая левая точка
    int[] HorzCorridorRight; // самая правая точка

    // параметры отрисовки данные
    SMapDrawData DrawParams;

    // данные для движения фрукта-звезды по волне
    int WaveX; // актуальная координата на видимые точки
    int WaveLogX; // актуальная координата на логические точки
    int WaveVelocity; // скорость движения волны
    int WaveDir; // направление движения фрукта-звезды (~WaveVelocity)
    byte CellSize;

    // данные для предыдущей точки
    int prevWaveX; // актуальная координата на видимые точки
    int prevWaveLogX; // актуальная координата на логические точки

    // переменные для хранения данных о количестве оставшихся фруктов
    int nFruits_Left; // для левой стороны
    int nFruits_Right; // для правой

	byte[] map3;
    
    protected void InitMap()
    {
        byte[] map1_tmp;
        byte[] map2_tmp;
    	
        if (map2 != null)
        {
            map2 = null; // разрушить старый массив
        }
        // The combined map is 29 rows of 57 cells: the left map fills columns 0..28 and the right
        // map columns 29..56, so a cell is at i*57+column.
        map2 = new byte[29 * 57];

        // создание массива для тестов
        if (map3 != null)
        {
            map3 = null; // разрушить старый массив
        }
        map3 = new byte[29 * 57];


        // формирование объединённой карты
        map1_tmp = (byte[])pScenario.LoadTurnsMap(nMap1, 29, 29, true);
        map2_tmp = (byte[])pScenario.LoadTurnsMap(nMap2, 28, 29, false);

        boolean bPtInNest = false;
        for (int i = 0; i < 29; i++)
        {
            for (int j = 0; j < 29; j++)
            {
                bPtInNest = false;
                // Rows 12..16 of the left map's columns 24..28 and of the right map's columns 0..4
                // never get 0x40, even when their value is nonzero.
                if ((i >= 12) && (i <= 16) && (j >= 24))
                {
                    bPtInNest = true;
                }
                map2[i*57+j] = (byte)(((map1_tmp[i*29+j]) != 0 && (!bPtInNest))?(map1_tmp[i*29+j]|0x40):(map1_tmp[i*29+j]));
            }
            for (int j = 0; j < 28; j++)
            {
                bPtInNest = false;
                if ((i >= 12) && (i <= 16) && (j <= 4))
                {
                    bPtInNest = true;
                }
                map2[i*57+29+j] = (byte)(((map2_tmp[i*28+j]) != 0 && (!bPtInNest))?(map2_tmp[i*28+j]|0x40):(map2_tmp[i*28+j]));
            }
        }

        map1_tmp = null;
        map1_tmp = null;

        map1_tmp = pScenario.LoadWaysMap(nMap1, 29, 29, true);
        map2_tmp = null;
        map2_tmp = pScenario.LoadWaysMap(nMap2, 28, 29, false);

        for (int i = 0; i < 29; i++)
        {
            for (int j = 0; j < 29; j++)
            {
                switch (map1_tmp[i*29+j])
                {
                    case 0:
                        map3[i*57+j] = (byte)64;
                        if ((map2[i*57+j]&0x40) == 0)
                        {
                            if (map1_tmp[i*29+j-1] != 1)
                            {
                                map2[i*57+j] |= 5;
                            }else{
                                map2[i*57+j] |= 10;
                            }
                        }
                        break;
                    case 2:
                        map3[i*57+j] = (byte)64;
                        if (j == 0)
                        {
                            map2[i*57+j] |= 5;
                        }else{
                            map2[i*57+j] |= 10;
                        }
                        break;
                }
            }
            for (int j = 0; j < 28; j++)
            {
                switch (map2_tmp[i*28+j])
                {
                    case 0:
                        map3[i*57+29+j] = (byte)64;
                        if ((map2[i*57+29+j]&0x40) == 0)
                        {
                            if (map2_tmp[i*28+j+1] != 1)
                            {
                                map2[i*57+29+j] |= 5;
                            }else{
                                map2[i*57+29+j] |= 10;
                            }
                        }
                        break;
                    case 2:
                        map3[i*57+29+j] = (byte)64;
                        if (j == 27)
                        {
                            map2[i*57+29+j] |= 5;
                        }else{
                            map2[i*57+29+j] |= 10;
                        }
                        break;
                }
            }
        }

        // нахождение кол-ва горизонтальных коридоров
        nHorzCorridors = 0;
        // A row counts as a corridor only when its column 0 was marked 64 in map3, which happens
        // for ways codes 0 and 2.
        for (int i = 0; i < 29; i++)
        {
            if ((map3[i*57]&0x40) != 0)
            {
                nHorzCorridors++;
            }
        }
        HorzCorridorY = null;
        HorzCorridorY = new int[nHorzCorridors]; // для каждого - переменная, в которой заносится номер ряда
        HorzCorridorLeft = null;
        HorzCorridorLeft = new int[nHorzCorridors];
        HorzCorridorRight = null;
        HorzCorridorRight = new int[nHorzCorridors];
        int k = 0;
        // Uses the same test as the count above, so k ends at nHorzCorridors and never overruns
        // the arrays.
        for (int i = 0; i < 29; i++)
        {
            if ((map3[i*57]&0x40) != 0)
            {
                HorzCorridorY[k] = i;
                k++;
            }
        }


        // освобождение ненужных массивов
        map1_tmp = null;
        map2_tmp = null;
    }
    
    protected void FindBasePoints()
    {
    	try {
	        // найдём количество основных точек создаваемой паутины
	        nBasePoints = 0;
	        // Base points lie only on even rows and even columns, 15 by 29, so there are at most
	        // 435.
	        for (int i = 0; i < 29; i+=2)
	        {
	            for (int j = 0; j < 57; j+=2)
	            {
	                if ((map2[i*57+j]&0x40) != 0)
	                {
	                    nBasePoints++;
	                }
	            }
	        }

	        // выделение памяти под основные точки
	        basepoints = new SBasePoint[nBasePoints];

	        int k = 0; // смещение клетки в map2
	        int nIndex = 0; // счётчик места в массиве
	        // заполнение массива основных точек их координатами
	        for (int i = 0; i < 29; i+=2)
	        {
	            for (int j = 0; j < 57; j+=2)
	            {
	                // k always equals i*57+j here: one row adds 29 steps of 2 (58), and the extra
	                // 56 makes 114, which is exactly two rows of 57.
	                if ((map2[k]&0x40) != 0)
	                {
	                    basepoints[nIndex] = new SBasePoint();
	                    basepoints[nIndex].X = j;
	                    basepoints[nIndex].Y = i;
	                    nIndex++;
	                }
	                k+=2;
	            }
	            k+=56;
	        }

	        // зачищаем область в центре
	        for (int i = 13; i <= 15; i++)
	        {
	            for (int j = 24; j <= 32; j++)
	            {
	                // Inner cells of the block get 15. The top row starts from 7, the bottom row
	                // is masked with 13, column 24 with 14 and column 32 with 11, and corner cells
	                // take both masks.
	                byte tmp = 15;
	                if (i == 13) tmp = 7;
	                if (i == 15) tmp = (byte)(tmp&13);
	                if (j == 24) tmp = (byte)(tmp&14);
	                if (j == 32) tmp = (byte)(tmp&11);
	                map2[i*57+j] = tmp;
	                map3[i*57+j] = 64;
	            }
	        }
	        // зачищаем проходы
	        map2[12*57+28] = 10;
	        map3[12*57+28] = 64;
	        map2[11*57+28] = 10;
	        map3[11*57+28] = 64;
	        // корректируем проход
	        map2[13*57+28] = (byte)(map2[13*57+28]|8);

	        // найдём крайние точки
	        int dLeftTop = 4090; // формируем "слишком большие" переменные для корректной обработки
	        int dLeftBottom = dLeftTop;
	        int dRightTop = dLeftTop;
	        int dRightBottom = dLeftTop;
	        int tmp;
	        for (int i = 0; i < nBasePoints; i++)
	        {
	            // Only points with at least one next link not equal to 0xFFFF compete; if none
	            // qualifies, the four corner indices keep their previous values.
	            if ((basepoints[i].next1 != 0xFFFF)||(basepoints[i].next2 != 0xFFFF)||(basepoints[i].next3 != 0xFFFF)||(basepoints[i].next4 != 0xFFFF))
	            {
	                // найдём расстояние от начала координат до точки
	                tmp = basepoints[i].X*basepoints[i].X+basepoints[i].Y*basepoints[i].Y;
	                if (tmp < dLeftTop)
	                { // если меньше текущего минимума, то сохраняем точку
	                    dLeftTop = tmp;
	                    nLeftTop = i;
	                }

	                // и для других трёх
	                tmp = basepoints[i].X*basepoints[i].X+(28-basepoints[i].Y)*(28-basepoints[i].Y);
	                if (tmp < dLeftBottom)
	                {
	                    dLeftBottom = tmp;
	                    nLeftBottom = i;
	                }

	                tmp = (56-basepoints[i].X)*(56-basepoints[i].X)+basepoints[i].Y*basepoints[i].Y;
	                if (tmp < dRightTop)
	                {
	                    dRightTop = tmp;
	                    nRightTop = i;
	                }

	                tmp = (56-basepoints[i].X)*(56-basepoints[i].X)+(28-basepoints[i].Y)*(28-basepoints[i].Y);
	                if (tmp < dRightBottom)
	                {
	                    dRightBottom = tmp;
	                    nRightBottom = i;
	                }
	            }
	        }

	        // записываем в массивы концевые точки горизонтальных коридоров
	        for (int i = 0; i < nHorzCorridors; i++)
	        {
	            HorzCorridorLeft[i] = 0;
	            // Scans right from column 0 while map3 is nonzero, at most to column 29, then
	            // steps back to the last nonzero column. Column 0 is nonzero for every corridor,
	            // so the result is at least 0.
	            while ((HorzCorridorLeft[i] <= 28)&&(map3[HorzCorridorY[i]*57+HorzCorridorLeft[i]] != 0))
	            {
	                HorzCorridorLeft[i]++;
	            }
	            HorzCorridorLeft[i]--;
	            HorzCorridorRight[i] = 56;
	            // Mirror scan from column 56, at most down to column 27, then steps forward to the
	            // last nonzero column.
	            while ((HorzCorridorRight[i] >= 28)&&(map3[HorzCorridorY[i]*57+HorzCorridorRight[i]] != 0))
	            {
	                HorzCorridorRight[i]--;
	            }
	            HorzCorridorRight[i]++;
	        }
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /*
     * Процедура, контролирующая движение фрукта-звезды по волне
     */
    void ProcessWave()
    {
        // если на стороне остался один фрукт, то убираем одну точку
        if ((WaveDir == 2)&&(nFruits_Right == 1))
        {
            map3[14*57+34] = (byte)(map3[14*57+34]|3);
        }
        // These checks run before the WaveDir test below, but neither can match when WaveDir is 0.
        if ((WaveDir == 1)&&(nFruits_Left == 1))
        {
            map3[14*57+22] = (byte)(map3[14*57+22]|3);
        }

        // если фрукт стоит на месте - значит и двигаться ему некуда
        if (WaveDir == 0)
        {
            return;
        }

        boolean bWaveFinished = false; // если истинно, то следующим действием будет его уничтожение

        prevWaveX = WaveX;
        prevWaveLogX = WaveLogX;

        // продолжить движение фрукта-звезды
        if (WaveDir == 1) WaveX -= (DrawParams.dwTicks-DrawParams.dwPrevTicks)*WaveVelocity/1000;
        else WaveX += (DrawParams.dwTicks-DrawParams.dwPrevTicks)*WaveVelocity/1000;

        // если фрукт вылетел за пределы - то уничтожить его вовсе
        if ((WaveX <= 0)||(WaveX >= CellSize*29))
        {
            if (WaveDir == 1)
            {
                WaveLogX = 0;
                WaveX = 0;
            }else{
                WaveLogX = 57;
                WaveX = CellSize*29;
            }

            bWaveFinished = true;
        }else{
            // Two logical points per cell: with CellSize 8 and WaveX 100, WaveLogX is 200/8 = 25.
            // WaveX just below CellSize*29 can give 57, so it is clamped to the last column, 56.
            WaveLogX = (WaveX<<1)/CellSize; // нужная шкала координат
            if (WaveLogX == 57) WaveLogX = 56;
        }

        if (prevWaveX != WaveX)
        {
            // Maps change only once the point is left of column 24 or right of column 32, or on
            // the final step; the range is passed lower end first whichever way the point moves.
            if (((WaveDir == 1)&&(WaveLogX <= 23))||((WaveDir == 2)&&(WaveLogX >= 33))||(bWaveFinished))
            {
                int x1,lx1,x2,lx2;
                if (WaveDir == 1)
                {
                    x1 = WaveX; lx1 = WaveLogX;
                    x2 = prevWaveX; lx2 = prevWaveLogX;
                }else{
                    x1 = prevWaveX; lx1 = prevWaveLogX;
                    x2 = WaveX; lx2 = WaveLogX;
                }
                ProcessChangeMaps(lx1, lx2, x1, x2);
            }
        }

        // уничтожение статического фрукта, если вышли за его границы
        if (bWaveFinished)
        {
            // Stopping here makes the next call return before moving, so the final step is
            // processed only once.
            WaveDir = 0;

        }

    }
}
