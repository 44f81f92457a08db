// Build step (gmavenplus, generate-sources): Android libraries come as AARs, which Maven puts on no class path.
// 1. Each resolved AAR is unpacked under target/aar and its artifact swapped for its classes.jar.
// 2. aapt makes R (app and library packages) and target/resources.ap_, which Robolectric loads.
// 3. The sources are gathered into target/sources, the one source root.
// 4. The API stand-in's source (stubs/server/java) is added to the test sources.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.isDirectory()) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> z.getInputStream(e).withCloseable { os << it } }
        }
    }
}

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def libRes = []
def libPackages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}/${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        unzip(a.file, dir)
        // aapt 10 does not take the shorthand <id name="x"/> some libraries use.
        def values = new File(dir, 'res')
        if (values.directory) values.eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                def text = f.text
                def fixed = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                if (fixed != text) f.text = fixed
            }
        }
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    def res = new File(dir, 'res')
    if (res.directory && res.list().length > 0) libRes << res
    def rTxt = new File(dir, 'R.txt')
    if ((res.directory && res.list().length > 0) || (rTxt.exists() && rTxt.length() > 0)) {
        libPackages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', rDir.path, '-F', apk.path]
([new File(base, 'src/main/res')] + libRes).findAll { it.directory }.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.directory) cmd += ['-A', assets.path]
if (libPackages) cmd += ['--extra-packages', libPackages.unique().join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + err)

def testConfig = new File(target, 'test-classes/com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = "android_resource_apk=${apk.absolutePath}\n"

def sources = new File(target, 'sources')
sources.deleteDir()
[new File(base, 'src/main/java'), new File(base, 'stubs/android-libs')].findAll { it.directory }.each { root ->
    root.eachFileRecurse { f ->
        def rel = root.toPath().relativize(f.toPath()).toString()
        if (f.file) {
            def out = new File(sources, rel)
            out.parentFile.mkdirs()
            out.bytes = f.bytes
        }
    }
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(sources.path)
project.addCompileSourceRoot(rDir.path)
// The API stand-in (stubs/server) runs in the tests' JVM.
project.addTestCompileSourceRoot(new File(base, 'stubs/server/java').path)
