package com.sec.android.app.Dft;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

public class DftStorage extends DftObject {
	/**
	 * Indexes 0 to 2 select these paths. Any other index throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] STORAGE_PATH = {"/storage/sdcard0", "/storage/extSdCard", "/system"}; 
	
    public DftStorage(Context context) {
        super(context, "DftStorage");
    }
	
    /**
     * 원하는 스토리지의 경로를 리턴한다.
     * @param storage 스토리지 인덱스
     * @return 스토리지 경로
     */
    public String getStoragePath(int storage) {
    	return STORAGE_PATH[storage];
    }

	/**
	 * 파일경로와 확장자로 확장자에 해당하는 파일 경로 목록을 가져온다.
	 * @param findPath	   확장자를 가질 파일이 들어 있는 경로
	 * @param fileExtension 파일 확장자
	 * 
	 * @return 파일 경로 목록
	 */
	public String[] findFilesByExtension(String findPath, String[] fileExtension) {
		ArrayList<String> resultList = new ArrayList<String>();
		findFilesByExtension(new File(findPath), fileExtension, resultList);

		return resultList.toArray(new String[0]);
	}

	/**
	 * 파일경로와 확장자로 확장자에 해당하는 경로를 가져온다.
	 */
	private void findFilesByExtension(File file, String[] fileExtension, ArrayList<String> result) {
		// A null, missing or unreadable directory adds nothing.
		if (file == null || file.listFiles() == null)
			return;
		
		for (File f : file.listFiles()) {
			if (f.isDirectory()) {
				findFilesByExtension(f, fileExtension, result);
			} else {
				// The extension is the text after the last dot. A name with no dot compares as the
				// whole name. A repeated extension adds the path twice.
				String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1);
				for (String findextension : fileExtension) {
					if(ext.equalsIgnoreCase(findextension))
						result.add(f.getPath());
				}
			}
		}
	}
	
	/**
	 * 파일경로와 확장자로 확장자에 해당하는 파일의 총 크기를 단위로 나누어 확인한다.
	 * @param findPath		확장자를 가질 파일이 들어 있는 경로
	 * @param fileExtension 파일 확장자
	 * @param pointsize 나눌 단위
	 * 
	 * @return 총 크기
	 */
	public double findFilesPointSizeByExtension(String findPath, String[] fileExtension, int pointsize) {
		long sum = 0;
		String[] files = findFilesByExtension(findPath, fileExtension);

		for (String path : files) {
			sum += new File(path).length();
		}
		// For example, 3,145,728 bytes with a pointsize of 1,048,576 gives 3.0. A pointsize of 0
		// gives Infinity or NaN.
		return (double)sum / pointsize;
	}
	
	/**
	 * 스토리지의 용량을 가져온다.
	 * @param storage
	 * @param size 나눌 단위
	 * @return 용량
	 */
	public long getSize(int storage, int size) {
		@SuppressWarnings("deprecation")
		StatFs statfs = new StatFs(STORAGE_PATH[storage]);
		// The cast to long comes before the multiply, because 4,000,000 blocks of 4096 bytes is
		// 16,384,000,000, which overflows int. The division truncates, and a size of 0 throws
		// ArithmeticException.
		return ((long)statfs.getBlockCount() * statfs.getBlockSize()) / size;
	}
	
	/**
	 * 스토리지의 용량을 소수점을 포함하여 가져온다.
     *
	 * @param storage 
	 * @param size 나눌 단위
	 * 
	 * @return 용량
	 */
	public double getPointSize(int storage, int size) {
		@SuppressWarnings("deprecation")
		StatFs statfs = new StatFs(STORAGE_PATH[storage]);
		// Same product as getSize, but the fraction is kept.
		return (double)((long)statfs.getBlockCount() * statfs.getBlockSize()) / size;
	}
	
	/**
	 * 스토리지의 남은 용량을 가져온다.
	 * @param storage
	 * @return 용량
	 */
	public long getAvailableSize(int storage, int size) {
		@SuppressWarnings("deprecation")
		StatFs statfs = new StatFs(STORAGE_PATH[storage]);
		return ((long)statfs.getAvailableBlocks() * statfs.getBlockSize()) / size;
	}
	
	/**
	 * 스토리지의 사용된 용량을 가져온다.
	 * @param storage
	 * @return 용량
	 */
	public long getUseSize(int storage, int size) {
		// Each side is truncated separately, so the result can differ by one from truncating the
		// byte difference.
		return getSize(storage, size) - getAvailableSize(storage, size);
	}


}
