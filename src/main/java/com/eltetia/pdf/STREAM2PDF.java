/*
 * Converts a text stream file on an IBM i host into a PDF using iText. The constructors or setters
 * store the source path, target path, page size, orientation, font and margins, and convert()
 * reads those fields on each call. convert() picks a font, then a page size, then creates the
 * output file and attaches a PdfWriter. It then reads the whole source file through the AS400
 * object into memory, splits it into lines on line feeds and adds each line as a phrase, turning a
 * leading form feed into a page break. Failures print a stack trace and return false.
 */
package com.eltetia.pdf;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.IFSTextFileInputStream;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Each instance holds one set of conversion settings; convert() can be called more than once, and
 * each call reads the current field values, so a setter used between calls affects only later
 * conversions.
 */
public class STREAM2PDF {
	
	/**
	 * Both paths are trimmed in convert before use: strFileFrom is opened on the host's integrated
	 * file system, while strFileTo is written through FileOutputStream on the machine running the
	 * JVM.
	 */
	private String 	strFileFrom;
	private String 	strFileTo;
	/**
	 * Matched case-sensitively against the page size names in convert; pageOrientation gives
	 * landscape only when it equals "Landscape" exactly, and any other value gives portrait.
	 */
	private String 	pageType;
	private String 	pageOrientation;
	/**
	 * Font name and point size used for every line; a name other than HELVETICA, COURIER or
	 * TIMES_ROMAN falls back to Courier.
	 */
	private String 	pageFont;
	private int 	pageFontSize;
	private int 	linesByPage;
	private String 	cpf;
	/**
	 * Margins are passed straight to the iText Document, which measures them in points of 1/72
	 * inch.
	 */
	private float 	marginLeft;
	private float 	marginRight;
	private float 	marginTop;
	private float 	marginBottom;
	/**
	 * Host connection object that convert uses to open the source file; each converter creates its
	 * own.
	 */
	private AS400	system;

	/**
	 * Stores every setting as given without checking it, so an unknown page type only shows up
	 * later as a false return from convert.
	 */
	public STREAM2PDF(String strFileFrom, String strFileTo, String pageType,
			String pageOrientation, String pageFont, int pageFontSize,
			int linesByPage, String cpf, float marginLeft, float marginRight,
			float marginTop, float marginBottom) {
		super();
		this.strFileFrom = strFileFrom;
		this.strFileTo = strFileTo;
		this.pageType = pageType;
		this.pageOrientation = pageOrientation;
		this.pageFont = pageFont;
		this.pageFontSize = pageFontSize;
		this.linesByPage = linesByPage;
		this.cpf = cpf;
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
		this.system = new AS400();
	}
		
	/**
	 * Default settings: A4 portrait, 6-point Courier and margins of about one point each; cpf is
	 * left null here.
	 */
	public STREAM2PDF(String strFileFrom, String strFileTo){
		this.strFileFrom = strFileFrom;
		this.strFileTo = strFileTo;
		this.pageType = "A4";
		this.pageOrientation = "Portrait";
		this.pageFont = "COURIER";
		this.pageFontSize = 6;
		this.linesByPage = 80;
		this.marginLeft = 1.15f;
		this.marginRight = 1.0f;
		this.marginTop = 1.1f;
		this.marginBottom = 0f;
		this.system = new AS400();	
	}
	
	/**
	 * Writes each line of the IFS text file at strFileFrom into a new PDF at strFileTo. A page type
	 * that is not among the names below returns false before any file is touched. Every other
	 * failure prints a stack trace and returns false; true means the document was closed normally.
	 */
	public boolean convert(){

		// Starts at 1 because the document already has a page before any form feed is seen.
		int totalOfPages=1;
		//Criando o Documento=================================================
		//Selecionando o Tipo de Fonte
		Font fontFormat = null;
		
		// pageFont must not be null, since equals is called on it; the match is case-sensitive, so
		// "courier" takes the fallback branch but still yields Courier.
		if (pageFont.equals("HELVETICA"))
			fontFormat = new Font(Font.HELVETICA);
		else if (pageFont.equals("COURIER"))
			fontFormat = new Font(Font.COURIER);
		else if (pageFont.equals("TIMES_ROMAN"))
			fontFormat = new Font(Font.TIMES_ROMAN);
		else 
			fontFormat = new Font(Font.COURIER);
		
		//Definindo o Tamanho Selecionado
		fontFormat.setSize(pageFontSize);
		
		// Stays null unless pageType matches one of the names below; pageType and pageOrientation
		// must both be non-null because equals is called on them.
		Document document = null;
		
		//Definindo Orientação Paisagem
		if (pageOrientation.equals("Landscape")){
			// rotate() gives the same size with width and height swapped, so A4 at 595 by 842
			// points becomes 842 by 595.
			if (pageType.equals("A0"))
				document = new Document(PageSize.A0.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A1"))
				document = new Document(PageSize.A1.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A10"))
				document = new Document(PageSize.A10.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A2"))
				document = new Document(PageSize.A2.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A3"))
				document = new Document(PageSize.A3.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A4"))
				document = new Document(PageSize.A4.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A5"))
				document = new Document(PageSize.A5.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A6"))
				document = new Document(PageSize.A6.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A7"))
				document = new Document(PageSize.A7.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A8"))
				document = new Document(PageSize.A8.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A9"))
				document = new Document(PageSize.A9.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B0"))
				document = new Document(PageSize.B0.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B1"))
				document = new Document(PageSize.B1.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B10"))
				document = new Document(PageSize.B10.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B2"))
				document = new Document(PageSize.B2.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B3"))
				document = new Document(PageSize.B3.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B4"))
				document = new Document(PageSize.B4.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B5"))
				document = new Document(PageSize.B5.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B6"))
				document = new Document(PageSize.B6.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B7"))
				document = new Document(PageSize.B7.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B8"))
				document = new Document(PageSize.B8.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B9"))
				document = new Document(PageSize.B9.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("ARCH_A"))
				document = new Document(PageSize.ARCH_A.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("ARCH_B"))
				document = new Document(PageSize.ARCH_B.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("ARCH_C"))
				document = new Document(PageSize.ARCH_C.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("ARCH_D"))
				document = new Document(PageSize.ARCH_D.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("ARCH_E"))
				document = new Document(PageSize.ARCH_E.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("EXECUTIVE"))
				document = new Document(PageSize.EXECUTIVE.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("LEDGER"))
				document = new Document(PageSize.LEDGER.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("LEGAL"))
				document = new Document(PageSize.LEGAL.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("LETTER"))
				document = new Document(PageSize.LETTER.rotate(),marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("TABLOID"))
				document = new Document(PageSize.TABLOID.rotate(),marginLeft,marginRight,marginTop,marginBottom);
		}else{
			// Any orientation other than exactly "Landscape", including "landscape" in lower case,
			// lands here and uses the unrotated size.
			if (pageType.equals("A0"))
				document = new Document(PageSize.A0,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A1"))
				document = new Document(PageSize.A1,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A10"))
				document = new Document(PageSize.A10,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A2"))
				document = new Document(PageSize.A2,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A3"))
				document = new Document(PageSize.A3,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A4"))
				document = new Document(PageSize.A4,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A5"))
				document = new Document(PageSize.A5,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A6"))
				document = new Document(PageSize.A6,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A7"))
				document = new Document(PageSize.A7,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A8"))
				document = new Document(PageSize.A8,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("A9"))
				document = new Document(PageSize.A9,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B0"))
				document = new Document(PageSize.B0,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B1"))
				document = new Document(PageSize.B1,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B10"))
				document = new Document(PageSize.B10,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B2"))
				document = new Document(PageSize.B2,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B3"))
				document = new Document(PageSize.B3,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B4"))
				document = new Document(PageSize.B4,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B5"))
				document = new Document(PageSize.B5,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B6"))
				document = new Document(PageSize.B6,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B7"))
				document = new Document(PageSize.B7,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B8"))
				document = new Document(PageSize.B8,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("B9"))
				document = new Document(PageSize.B9,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("ARCH_A"))
				document = new Document(PageSize.ARCH_A,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("ARCH_B"))
				document = new Document(PageSize.ARCH_B,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("ARCH_C"))
				document = new Document(PageSize.ARCH_C,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("ARCH_D"))
				document = new Document(PageSize.ARCH_D,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("ARCH_E"))
				document = new Document(PageSize.ARCH_E,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("EXECUTIVE"))
				document = new Document(PageSize.EXECUTIVE,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("LEDGER"))
				document = new Document(PageSize.LEDGER,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("LEGAL"))
				document = new Document(PageSize.LEGAL,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("LETTER"))
				document = new Document(PageSize.LETTER,marginLeft,marginRight,marginTop,marginBottom);
			else if (pageType.equals("TABLOID"))
				document = new Document(PageSize.TABLOID,marginLeft,marginRight,marginTop,marginBottom);
		}	
		if (document == null) return false;
			
		//Cria o Arquivo de Saida
		try {
			// An existing target is removed first; FileOutputStream then creates the file, and a
			// path that cannot be opened, such as one inside a missing directory, raises
			// FileNotFoundException.
			java.io.File file = new java.io.File(strFileTo.trim());
			if (file.exists()) file.delete();
			// The writer has to be attached before document.open() below, or the content added
			// afterwards has no writer to receive it.
			PdfWriter.getInstance(document,new FileOutputStream(strFileTo.trim()));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		} catch (DocumentException e1) {
			e1.printStackTrace();
			return false;
		}
		
		// The whole source file is loaded into memory before any line is added, so memory use
		// grows with the size of the file.
		try {
			//No stream é criado uma lista de bytes, para guardar o texto
			ByteArrayOutputStream listOfByte = new ByteArrayOutputStream();
			//Abre o Documento
			document.open();
			//Obtem o stream
			IFSTextFileInputStream readStream = new IFSTextFileInputStream(system,strFileFrom.trim());
			//Le do stream, coloca na lista de bytes
			while(readStream.available()>0){
				// The loop ends when available() reports 0. write(int) keeps only the low 8 bits
				// of each value read, and toString later decodes the buffer with the platform
				// default charset.
				listOfByte.write(readStream.read());						
			}
			//Fecha o Stream
			readStream.close();
			//Transforma em vetor de strings
			String[] arrayOfStr = listOfByte.toString().split(""+(char)10);
			
			//Para cada linha, escreve no PDF
			for(int x=0;x<arrayOfStr.length;x++){				
				// split drops trailing empty strings, so "A\nB\n\n" yields the two lines A and B,
				// while an empty source yields one empty line. A carriage return before a line
				// feed stays at the end of its line.
				try {
					//Linha iniciada por form feed indica nova pagina
					if (x>0 && arrayOfStr[x].length()>0 && arrayOfStr[x].charAt(0)==(char)12)
					{
						// A form feed at the start of a line after the first starts a new PDF page
						// before that line. The form feed character itself stays in the line's text.
						document.add(Chunk.NEXTPAGE);
						// Counts only page breaks made by form feeds, not pages iText starts when
						// text overflows; for example, form feeds at the start of the third and
						// tenth lines leave totalOfPages at 3.
						totalOfPages++;
					}
					// split removed the line feeds, so one is appended to keep each source line on
					// its own output line; an empty source line still produces a blank line.
					document.add(new Phrase(arrayOfStr[x] + "\n",fontFormat));
				} catch (DocumentException e) {
					// A failure on any line ends the whole conversion with false; lines already
					// added stay in the document.
					e.printStackTrace();
					return false;
				}
			}
			//Fecha o Documento PDF
			document.close();
		
		} catch (AS400SecurityException e) {
			// Raised when the host refuses access while the source file is opened; the IOException
			// branch below covers opening, reading and closing that stream.
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	
		// Reached only after document.close(), which finishes writing the PDF to the output
		// stream.
		return true;
	}
	
	/**
	 * The setters only replace fields; nothing is checked until the next convert call reads them.
	 */
	public void setFileFrom(String strFileFrom) {
		this.strFileFrom = strFileFrom;
	}

	public void setFileTo(String strFileTo) {
		this.strFileTo = strFileTo;
	}

	public void setPageType(String PageType) {
		this.pageType = PageType;
	}
	
	public void setPageFont(String PageFont) {
		this.pageFont = PageFont;
	}
	
	public void setPageFontSize(int PageFontSize){
		this.pageFontSize = PageFontSize;
	}
	
	public void setLinesByPage(int linesByPage){
		this.linesByPage = linesByPage;
	}

	public void setCPF(String cpf) {
		this.cpf = cpf;
	}
	
	public void setMarginLeft(float marginLeft){
		this.marginLeft = marginLeft;
	}
	
	public void setMarginRight(float marginRight){
		this.marginRight = marginRight;
	}

	public void setMarginTop(float marginTop) {
		this.marginTop = marginTop;
	}

	public void setMarginBottom(float marginBottom) {
		this.marginBottom = marginBottom;
	}

	public void setPageOrientation(String pageOrientation) {
		this.pageOrientation = pageOrientation;
	}

}
